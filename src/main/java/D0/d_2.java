package D0;

/** Outlined helpers of the data classes' hashCode and toString (31-multiplier chaining, concatenation). */
public final class d_2 {
    private d_2() {
    }

    public static int f(int acc, int factor, String value) {
        return (acc + value.hashCode()) * factor;
    }

    public static int g(long value, int acc, int factor) {
        return (acc + Long.hashCode(value)) * factor;
    }

    public static String n(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
