package app.parts;

import util.ApiClientFactory;

import dz.compos.piecesdz.StockActivity;

import java.net.URLEncoder;

import util.D2_2;

/**
 * Suspend block that looks up a code through the API and yields the response, or null on any
 * failure.
 */
public final class StockLookupJob extends b3.h_2 implements h3.p_2 {
    public final StockActivity activity;
    public final String code;
    public Object scope;

    public StockLookupJob(Z2.d_2 continuation, StockActivity stockActivity, String str) {
        super(continuation);
        this.activity = stockActivity;
        this.code = str;
    }

    public final Object d(Object obj, Object obj2) {
        p3.s_2 coroutineScope = (p3.s_2) obj;
        return ((StockLookupJob) j((Z2.d_2) obj2, coroutineScope)).k(V2.g_2.c);
    }

    @Override
    public final Z2.d_2 j(Z2.d_2 continuation, Object obj) {
        // Each run gets a fresh copy bound to the given scope, so a shared instance holds no
        // per-run state.
        StockLookupJob stockLookupJob = new StockLookupJob(continuation, this.activity, this.code);
        stockLookupJob.scope = obj;
        return stockLookupJob;
    }

    public final Object k(Object obj) {
        Object result;
        D2_2.b(obj);
        p3.s_2 coroutineScope = (p3.s_2) this.scope;
        try {
            ApiClientFactory client = ApiClientFactory.from(this.activity);
            StringBuilder sb = new StringBuilder("/api/v1/lookup?code=");
            String str = this.code;
            // The code is URL-encoded so characters such as & or spaces cannot break the query.
            sb.append(URLEncoder.encode(str, "UTF-8"));
            String path = sb.toString();
            result = client.get(path);
        } catch (Throwable th) {
            result = D2_2.a(th);
        }
        // Any thrown error is wrapped as a failure value and comes back as null, so callers see no
        // exception.
        if (result instanceof V2.c_2) {
            return null;
        }
        return result;
    }
}
