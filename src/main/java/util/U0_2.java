package util;

/** Stands for an R8 static that ML Kit's logging code reads (a) and does not use. */
public final class U0_2 {
    /**
     * Static and mutable, shared by all readers; it starts at zero.
     */
    public static int a;

    private U0_2() {
    }
}
