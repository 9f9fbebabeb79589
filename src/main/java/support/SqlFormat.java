package support;

/**
 * R8 outlines: the FieldDescriptor builder steps of the encoder copies in util and the throw for
 * a type that is never instantiated.
 */
public final class SqlFormat {
    private SqlFormat() {
    }

    public static Object attach(Class<?> annotationType, Object property) {
        return property;
    }

    public static Object index(Object property, int tag) {
        return property;
    }

    public static void finish(Object descriptor) {
    }

    public static RuntimeException failure(Object value) {
        return new UnsupportedOperationException(String.valueOf(value));
    }
}
