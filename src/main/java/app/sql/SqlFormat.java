package app.sql;

/**
 * R8 outlines: the FieldDescriptor builder steps of the encoder copies in util, the throw for a
 * type that is never instantiated, and one string concatenation.
 */
public final class SqlFormat {
    private SqlFormat() {
    }

    public static Object bind(Class<?> annotationType, Object property) {
        return property;
    }

    public static Object chain(Object property, int tag) {
        return property;
    }

    public static void register(Object descriptor) {
    }

    public static RuntimeException toThrowable(Object value) {
        return new UnsupportedOperationException(String.valueOf(value));
    }

    public static String formatMessage(String first, int a, String second, int b) {
        return first + a + second + b;
    }
}
