package app.parts;

import Z2.Continuation;
import b3.SuspendLambda;
import dz.compos.piecesdz.StockActivity;
import h3.Function2;
import i3.Intrinsics;
import p3.CoroutineScope;
import util.CoroutineUtils;
import V2.Unit;

/**
 * Runs a part search on the activity's database, capped at 50 rows and narrowed by the given
 * filter.
 */
public final class LoadRecentSalesCoroutine extends SuspendLambda implements Function2 {
    public final StockActivity activity;
    public final String filter;

    public LoadRecentSalesCoroutine(Continuation continuation, StockActivity activity, String filter) {
        super(continuation);
        this.activity = activity;
        this.filter = filter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation builds a fresh instance through create, so one coroutine object is never
        // reused across runs.
        return ((LoadRecentSalesCoroutine) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new LoadRecentSalesCoroutine(continuation, this.activity, this.filter);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.checkResult(obj);
        PartsDatabase partsDatabase = this.activity.database;
        if (partsDatabase != null) {
            return partsDatabase.searchParts(50, this.filter);
        }
        // The activity's database is only assigned later, so running this before that point throws
        // here instead of returning.
        Intrinsics.throwUninitializedPropertyAccessException("db");
        throw null;
    }
}
