package h0;

/** Stands for LocaleListCompat as built through its private constructor: a is its wrapper, b() the size. */
public final class h_2 {
    public final i_2 a;

    public h_2(i_2 wrapper) {
        this.a = wrapper;
    }

    public int b() {
        return a.a.size();
    }
}
