package hashing;

/** Outlined hashCode step: adds a string's hash, then multiplies by the factor. */
public final class HashCodes {
    private HashCodes() {
    }

    public static int combine(int acc, int factor, String value) {
        return (acc + value.hashCode()) * factor;
    }
}
