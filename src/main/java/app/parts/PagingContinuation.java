/*
 * Holds what a suspended enqueueChange call keeps across resumption: the context, query, database
 * and resumed result, plus the SyncManager to call back into.
 */
package app.parts;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PagingContinuation extends ContinuationImpl {
    public final SyncManager syncManager;
    public int state;
    public Context context;
    public String query;
    public PartsDatabase database;
    public Object result;

    public PagingContinuation(SyncManager syncManager, ContinuationImpl continuation) {
        super(continuation);
        this.syncManager = syncManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of state, then re-enters enqueueChange with null for each ordinary
        // argument and this object as the continuation.
        this.state |= Integer.MIN_VALUE;
        return this.syncManager.enqueueChange(null, null, null, null, null, null, this);
    }
}
