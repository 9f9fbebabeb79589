package app.parts;

import org.json.JSONObject;

import Z2.Continuation;
import b3.SuspendLambda;
import d.SupplierFragment;
import h3.Function2;
import i3.Intrinsics;
import p3.CoroutineScope;
import util.ApiClientFactory;
import util.CoroutineUtils;
import V2.Unit;

/**
 * Sends the supplier payload to the server and returns the parsed JSON response.
 */
public final class PostSupplierCoroutine extends SuspendLambda implements Function2 {

    public final SupplierFragment host;

    public final JSONObject payload;

    public PostSupplierCoroutine(SupplierFragment host, JSONObject payload, Continuation continuation) {
        super(continuation);
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PostSupplierCoroutine) create((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        return new PostSupplierCoroutine(this.host, this.payload, continuation);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // Rethrows a failure from the previous step before any request is made.
        CoroutineUtils.checkResult($result);
        ApiClient client = ApiClientFactory.create(this.host);
        JSONObject body = this.payload;
        // A null payload fails here, before any network call.
        Intrinsics.checkNotNull(body);
        // Nothing on this path catches server errors, so they propagate to whoever launched this
        // coroutine.
        return client.requestJson("POST", "/api/v1/suppliers", body);
    }
}
