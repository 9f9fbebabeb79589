/*
 * Adapts a single CoroutineContext to the CoroutineScope interface.
 */
package coroutines;

public final class ContextScope implements kotlinx.coroutines.CoroutineScope {
    public final kotlin.coroutines.CoroutineContext context;

    /**
     * Holds only the given context, which getCoroutineContext() returns unchanged.
     */
    public ContextScope(kotlin.coroutines.CoroutineContext context) {
        super();
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public final String toString() {
        // Prints as CoroutineScope(coroutineContext=...), using the context's own string form, for
        // example in logs.
        return "CoroutineScope(coroutineContext=" + this.context + ')';
    }
}
