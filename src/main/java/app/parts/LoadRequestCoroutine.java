package app.parts;

import dz.compos.piecesdz.HomeActivity;

import base.Failure;
import base.Unit;
import coroutines.Continuation;
import functions.SuspendFunction;
import jobs.CoroutineScope;
import lambdas.SuspendLambda;
import util.ApiClientFactory;
import util.CoroutineUtils;

/**
 * Coroutine body that fetches query through the API client for the activity.
 */
public final class LoadRequestCoroutine extends SuspendLambda implements SuspendFunction {
    public final HomeActivity activity;
    public final String query;
    public Object scope;

    public LoadRequestCoroutine(HomeActivity activity,
                                String query,
                                Continuation continuation) {
        super(continuation);
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((LoadRequestCoroutine) create((Continuation) object2,
                (CoroutineScope) object)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        // Each start gets a fresh instance holding the given scope, so one instance is never
        // reused across runs.
        LoadRequestCoroutine instance = new LoadRequestCoroutine(activity, query, continuation);
        instance.scope = value;
        return instance;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object result2;
        CoroutineUtils.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Object value;
        try {
            value = ApiClientFactory
                    .create(activity)
                    .get(query);
        } catch (Throwable throwable) {
            value = CoroutineUtils.failure(throwable);
        }
        result2 = value;
        // Any failure, including an exception thrown by the request, comes back as null, so
        // callers cannot tell an error from an empty answer.
        if (result2 instanceof Failure) {
            result2 = null;
        }
        return result2;
    }
}
