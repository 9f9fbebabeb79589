package app.parts;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ApiClientFactory;
import util.CoroutineUtils;
import util.SessionStore;

/** Pulls the bootstrap, the catalog pages, the customers and (with the buy
 *  permission) the suppliers into the local database. Incremental from
 *  lastSync minus a 120 s margin; a full pull replaces the catalog. */
public final class SyncCatalogTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super SyncResult2>, Object> {
public final Context $ctx;
public final boolean $full;
public SyncCatalogTask(Context context, boolean z, Continuation continuation) {
    super(2, continuation);
    this.$ctx = context;
    this.$full = z;
}

@Override
public final Object invoke(CoroutineScope coroutineScope, Continuation<? super SyncResult2> continuation) {
    return ((SyncCatalogTask)this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
}

@Override
public final Continuation create(Object o, Continuation continuation) {
    return new SyncCatalogTask($ctx, $full, continuation);
}

@Override
public final Object invokeSuspend(Object $result) {
    Context ctx = this.$ctx;
    // Rethrows if resumed with a failure.
    CoroutineUtils.throwOnFailure($result);
    SyncResult2 failure;
    try {
        // the client declares no exceptions; this lets javac accept the ApiException handler below
        if (false) {
            throw (ServerException) null;
        }
        ApiClient api = ApiClientFactory.create(ctx);
        PartsDatabase db = PartsDatabase.lock.getInstance(ctx);
        JSONObject bootstrap = api.get("/api/v1/bootstrap");
        // keep the bootstrap payload
        ctx.getSharedPreferences("piecesdz", 0).edit().putString("bootstrap", bootstrap.toString()).apply();
        long serverTime;
        // A full pull forces since to 0, which also empties the parts table below.
        long since = this.$full ? 0L : ctx.getSharedPreferences("piecesdz", 0).getLong("lastSync", 0L);
        // full (re)pull replaces the catalog
        if (since == 0L) db.getWritableDatabase().delete("parts", null, null);
        // until a full pull completes, the next sync must be a full one too
        if (since == 0L) SessionStore.setLastSync(ctx, 0L);
        int total = 0;
        String after = null;
        do {
            StringBuilder sb = new StringBuilder("/api/v1/catalog?");
            // Asks from 120 s earlier than the last sync, e.g. lastSync 1,000,000 requests
            // since=880000, to cover clock skew.
            if (since > 0L) sb.append("since=" + (since - 120000) + "&");
            if (after != null) sb.append("after=" + after);
            JSONObject page = api.get(sb.toString());
            JSONArray parts = page.getJSONArray("parts");
            Intrinsics.checkNotNull(parts);
            db.importParts(parts);
            total += parts.length();
            // Falls back to the device clock when a page has no serverTime; the last page's value
            // wins.
            serverTime = page.optLong("serverTime", System.currentTimeMillis());
            // Pages are fetched until "next" is null or absent.
            after = page.isNull("next") ? null : page.getString("next");
        } while (after != null);
        JSONObject body = api.get("/api/v1/customers");
        JSONArray array = body.getJSONArray("customers");
        Intrinsics.checkNotNullExpressionValue(array, "getJSONArray(...)");
        db.importCustomers(array);

        // suppliers only for users with the buy permission
        if (SessionStore.isPermitted(ctx, "buy")) {
            JSONObject suppliersBody = api.get("/api/v1/suppliers");
            JSONArray array2 = suppliersBody.getJSONArray("suppliers");
            Intrinsics.checkNotNullExpressionValue(array2, "getJSONArray(...)");
            db.importSuppliers(array2);
        }

        // Saved only after every import succeeded, so a failure repeats the same window next time.
        SessionStore.setLastSync(ctx, serverTime);
        return new SyncResult2(true, false, false, null, total, 14);
    } catch (ServerException e) {
        // HTTP 401 marks unauthorized; reason "network" marks offline.
        failure = new SyncResult2(false, e.status == 401, Intrinsics.areEqual(e.code, "network"), e.code, 0, 16);
    } catch (Exception e) {
        // Any other error is reported by its exception class name.
        failure = new SyncResult2(false, false, false, e.getClass().getSimpleName(), 0, 22);
    }
    return failure;
}
}
