package D0;

/** Outlined hashCode step: adds a long's hash, then multiplies by the factor. */
public final class SqlFormat {
    private SqlFormat() {
    }

    public static int g(long value, int acc, int factor) {
        return (acc + Long.hashCode(value)) * factor;
    }
}
