/*
 * Coroutine body that looks up a code through the app's API. invokeSuspend builds an ApiClient for
 * the StockActivity and sends a GET to the lookup endpoint with the code URL-encoded. It returns
 * the response, or null if anything in the request throws. invoke and create follow the
 * suspend-lambda pattern: each call makes a fresh job carrying the same activity and code, plus
 * the given scope.
 */
package app.parts;

import util.ApiClientFactory;

import dz.compos.piecesdz.StockActivity;

import java.net.URLEncoder;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import util.CoroutineUtils;

public final class StockLookupJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StockActivity activity;
    public final String code;
    /**
     * Set by create from the scope argument.
     */
    public Object scope;

    public StockLookupJob(Continuation continuation, StockActivity stockActivity, String str) {
        super(2, continuation);
        this.activity = stockActivity;
        this.code = str;
    }

    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        return ((StockLookupJob) create(coroutineScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        StockLookupJob stockLookupJob = new StockLookupJob(continuation, this.activity, this.code);
        stockLookupJob.scope = obj;
        return stockLookupJob;
    }

    public final Object invokeSuspend(Object obj) {
        Object result;
        CoroutineUtils.throwOnFailure(obj);
        try {
            ApiClient client = ApiClientFactory.create(this.activity);
            StringBuilder sb = new StringBuilder("/api/v1/lookup?code=");
            String str = this.code;
            // Example: code "A B/1" is encoded as "A+B%2F1", giving "/api/v1/lookup?code=A+B%2F1".
            sb.append(URLEncoder.encode(str, "UTF-8"));
            String path = sb.toString();
            result = client.get(path);
        } catch (Throwable th) {
            // Any Throwable, encoding errors included, is kept as a failure value and then turned
            // into null below, so callers see null rather than an exception.
            result = CoroutineUtils.failure(th);
        }
        if (result instanceof Result.Failure) {
            return null;
        }
        return result;
    }
}
