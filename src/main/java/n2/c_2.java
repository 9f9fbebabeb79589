package n2;

/** Stands for an R8 static holder that ML Kit's logging code reads (a) and does not use. */
public final class c_2 {
    public static final T2.b a = new T2.b();

    private c_2() {
    }
}
