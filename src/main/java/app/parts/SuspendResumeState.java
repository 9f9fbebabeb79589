/*
 * Saved state of a suspended loadCatalogCached call. invokeSuspend stores the resumed result, sets
 * the label's sign bit so the call sees it is being resumed, and re-enters the call with this
 * state.
 */
package app.parts;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.sync.Mutex;

/** Continuation state of {@link PhotoCache#loadCatalogCached}. */
public final class SuspendResumeState extends ContinuationImpl {
public int label;
public Object result;
public final PhotoCache this$0;

public Object L$0;
public Mutex L$1;
public boolean Z$0;

public SuspendResumeState(PhotoCache this$0, ContinuationImpl completion) {
    super(completion);
    this.this$0 = this$0;
}

@Override
public final Object invokeSuspend(Object $result) {
    this.result = $result;
    this.label |= Integer.MIN_VALUE;
    return this$0.loadCatalogCached(null, false, this);
}
}
