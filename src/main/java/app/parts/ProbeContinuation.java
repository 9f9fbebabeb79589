/*
 * Continuation for SyncManager.checkForUpdate: on resume it saves the result, sets the top bit of
 * state to mark the call as a resume, and re-enters checkForUpdate with itself.
 */
package app.parts;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProbeContinuation extends ContinuationImpl {
    public Context context;
    public final SyncManager helper;
    public int state;
    public Object result;

    public ProbeContinuation(SyncManager helper, ContinuationImpl continuation) {
        super(continuation);
        this.helper = helper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.helper.checkForUpdate(null, this);
    }
}
