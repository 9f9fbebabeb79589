package format;

/**
 * R8 outlines: the FieldDescriptor builder steps of the encoder copies in util and the throw for
 * a type that is never instantiated.
 */
public final class SqlFormat {
    private SqlFormat() {
    }

    public static Object bind(Class<?> annotationType, Object property) {
        return property;
    }

    public static Object slot(Object property, int tag) {
        return property;
    }

    public static void register(Object descriptor) {
    }

    public static Object forField(Class<?> annotationType, Object property) {
        return property;
    }

    public static Object withTag(Object property, int tag) {
        return property;
    }

    public static void build(Object descriptor) {
    }

    public static RuntimeException unsupported(Object value) {
        return new UnsupportedOperationException(String.valueOf(value));
    }
}
