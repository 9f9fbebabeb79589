/*
 * Coroutine body that fetches one query for the home screen through a freshly built API client.
 * Any throwable from building the client or making the request is caught, and the body then
 * returns null, so callers see either the response or null. A failed resume result is still
 * rethrown by throwOnFailure before the request is made.
 */
package app.parts;

import dz.compos.piecesdz.HomeActivity;

import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import util.ApiClientFactory;
import util.CoroutineUtils;

public final class LoadRequestCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HomeActivity activity;
    public final String query;
    public Object scope;

    public LoadRequestCoroutine(HomeActivity activity,
                                String query,
                                Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Each call builds a new instance through create, so the same object can be launched many
        // times without sharing state.
        return ((LoadRequestCoroutine) create((CoroutineScope) object,
                (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        LoadRequestCoroutine instance = new LoadRequestCoroutine(activity, query, continuation);
        instance.scope = value;
        return instance;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object result2;
        CoroutineUtils.throwOnFailure(result);
        Object value;
        try {
            // The request has no suspension point here and runs on whatever dispatcher resumes the
            // coroutine.
            value = ApiClientFactory
                    .create(activity)
                    .get(query);
        } catch (Throwable throwable) {
            value = CoroutineUtils.failure(throwable);
        }
        result2 = value;
        if (result2 instanceof Failure) {
            result2 = null;
        }
        return result2;
    }
}
