package hashing;

/** Outlined hashCode steps: add a field's hash, then multiply by the factor. */
public final class SqlFormat {
    private SqlFormat() {
    }

    public static int combine(int acc, int factor, String value) {
        return (acc + value.hashCode()) * factor;
    }

    public static int combineLong(long value, int acc, int factor) {
        return (acc + Long.hashCode(value)) * factor;
    }
}
