/*
 * State a suspended PhotoCache.loadCatalog call carries across resumption: a label, the resumed
 * value, a Mutex and an input.
 */
package app.parts;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class SyncContinuation extends ContinuationImpl {
    public int label;
    public Object value;
    public Mutex collector;
    public Object input;
    public final PhotoCache repository;

    public SyncContinuation(PhotoCache repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // Sets the label's top bit, then calls loadCatalog again with a null argument and this
        // object as the continuation.
        this.label |= Integer.MIN_VALUE;
        return this.repository.loadCatalog(null, this);
    }
}
