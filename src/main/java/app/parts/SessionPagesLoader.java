/*
 * Coroutine body that reads parts for a session from the activity's database. invoke builds a
 * fresh copy bound to the given continuation through create, then runs it with Unit. invokeSuspend
 * first rethrows any failure passed in, then returns searchParts(30, sessionId) as the coroutine's
 * result.
 */
package app.parts;

import kotlin.Unit;

import dz.compos.piecesdz.SessionActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import util.CoroutineUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SessionPagesLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SessionActivity activity;
    public final String sessionId;

    public SessionPagesLoader(SessionActivity sessionActivity, String sessionId, Continuation continuation) {
        // Arity 2 matches Function2: a scope and a continuation.
        super(2, continuation);
        this.activity = sessionActivity;
        this.sessionId = sessionId;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((SessionPagesLoader) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SessionPagesLoader(this.activity, this.sessionId, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        PartsDatabase appDatabase = this.activity.database;
        // The database field is set later in the activity's life; running before then throws
        // instead of searching.
        if (appDatabase == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
        // There is no suspension point, so the search result is returned directly in a single
        // step.
        return appDatabase.searchParts(30, this.sessionId);
    }
}
