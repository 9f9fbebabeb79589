package coroutines;

public final class CoroutineScopeImpl implements p3.s_2 {
    public final Z2.i_2 context;

    /**
     * Holds only the given context, which a() returns unchanged.
     */
    public CoroutineScopeImpl(Z2.i_2 context) {
        super();
        this.context = context;
    }

    @Override
    public final Z2.i_2 a() {
        return this.context;
    }

    @Override
    public final String toString() {
        return "CoroutineScope(coroutineContext=" + this.context + ')';
    }
}
