/*
 * Coroutine body that runs a part search on the StockActivity's database and returns the matches
 * as its result. create copies the activity and filter into a new instance for each run.
 * invokeSuspend reads the activity's db field only when it runs.
 */
package app.parts;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import dz.compos.piecesdz.StockActivity;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import util.CoroutineUtils;
import kotlin.Unit;

public final class LoadRecentSalesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StockActivity activity;
    public final String filter;

    public LoadRecentSalesCoroutine(Continuation continuation, StockActivity activity, String filter) {
        super(2, continuation);
        this.activity = activity;
        this.filter = filter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadRecentSalesCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadRecentSalesCoroutine(continuation, this.activity, this.filter);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.checkResult(obj);
        PartsDatabase partsDatabase = this.activity.db;
        if (partsDatabase != null) {
            // Passes 50 and the filter straight to searchParts; whatever it returns becomes the
            // coroutine's result.
            return partsDatabase.searchParts(50, this.filter);
        }
        // db is a lateinit-style field. If it is still null when the body runs, this throws
        // UninitializedPropertyAccessException naming db, so the throw null after it is never
        // reached.
        Intrinsics.throwUninitializedPropertyAccessException("db");
        throw null;
    }
}
