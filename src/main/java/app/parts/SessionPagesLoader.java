package app.parts;

import dz.compos.piecesdz.SessionActivity;

import util.D2_2;

import i3.Intrinsics;

/**
 * Coroutine body that reads up to 30 parts for one session from the activity's database.
 */
public final class SessionPagesLoader extends b3.SuspendLambda implements h3.Function2 {

    public final SessionActivity activity;
    public final String sessionId;

    public SessionPagesLoader(SessionActivity sessionActivity, String sessionId, Z2.Continuation continuation) {
        super(continuation);
        this.activity = sessionActivity;
        this.sessionId = sessionId;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        p3.CoroutineScope coroutineScope = (p3.CoroutineScope) scope;
        return ((SessionPagesLoader) j((Z2.Continuation) continuation, coroutineScope)).invokeSuspend(V2.Unit.c);
    }

    @Override
    public final Z2.Continuation j(Z2.Continuation continuation, Object obj) {
        return new SessionPagesLoader(this.activity, this.sessionId, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Must run first: this checks the incoming result before any work is done.
        D2_2.b(obj);
        AppDatabase appDatabase = this.activity.database;
        if (appDatabase == null) {
            Intrinsics.g("db");
            throw null;
        }
        // The limit of 30 caps how many rows one load returns.
        return appDatabase.searchParts(30, this.sessionId);
    }
}
