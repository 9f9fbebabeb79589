/*
 * Coroutine body that POSTs a supplier JSON payload to the server and returns the parsed reply as
 * its result. create copies the host and payload into a new instance for each run, and invoke
 * starts it immediately through invokeSuspend.
 */
package app.parts;

import org.json.JSONObject;

import kotlin.coroutines.Continuation;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import util.ApiClientFactory;
import util.CoroutineUtils;
import kotlin.Unit;

public final class PostSupplierCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AppCompatActivity host;

    public final JSONObject payload;

    public PostSupplierCoroutine(AppCompatActivity host, JSONObject payload, Continuation continuation) {
        super(2, continuation);
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PostSupplierCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PostSupplierCoroutine(this.host, this.payload, continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineUtils.checkResult($result);
        // A new ApiClient is built from the host on every run. Anything it or the request throws
        // passes out of the coroutine without being caught here.
        ApiClient client = ApiClientFactory.create(this.host);
        JSONObject body = this.payload;
        // A null payload throws NullPointerException here, before any request is sent.
        Intrinsics.checkNotNull(body);
        // The server's JSON reply is returned unchanged as the coroutine result.
        return client.requestJson("POST", "/api/v1/suppliers", body);
    }
}
