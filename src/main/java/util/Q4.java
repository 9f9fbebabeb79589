package util;

/** Stands for the static holder of ML Kit's shaded Guava lists; L is the empty list. */
public final class Q4 {
    /**
     * The same instance as S4.O, so reference comparison with either holds.
     */
    public static final O4 L = S4.O;

    private Q4() {
    }
}
