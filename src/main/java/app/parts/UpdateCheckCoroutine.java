/*
 * Coroutine body that asks the paired server whether a newer app release exists, returning an
 * AppRelease or null. It reads the server address and the stored device credential from
 * preferences, then sends the fixed version and the UI language in the query. It records when the
 * check ran and accepts only a version code higher than its own. Any failure is passed to the
 * caller unchanged.
 */
package app.parts;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Locale;

import org.json.JSONObject;

import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import util.CoroutineUtils;
import util.SessionStore;

public final class UpdateCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public UpdateCheckCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        // Each call builds a fresh instance through create and starts it with Unit, so no state is
        // shared between runs.
        return ((UpdateCheckCoroutine) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        return new UpdateCheckCoroutine(context, continuation);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        try {
            // If the coroutine was resumed with a failure, that failure is rethrown here before
            // any work is done.
            CoroutineUtils.throwOnFailure(obj);
            Context context = this.context;
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences sharedPreferences = context.getSharedPreferences("piecesdz", 0);
            String serverUrl = sharedPreferences.getString("server", null);
            // With no server saved, the check fails at once with not_paired, before any request is
            // made.
            if (serverUrl == null) throw new ServerException("not_paired", 0, null);
            // Sends ar only when the default locale's language is ar, and fr for any other
            // language.
            String str = "channel=release&versionCode=10&versionName=" + Uri.encode("2.4.0")
                    + "&lang=" + (!Intrinsics.areEqual(Locale.getDefault().getLanguage(), "ar") ? "fr" : "ar");
            String stringOrNull2 = context.getSharedPreferences("piecesdz", 0).getString("device", null);
            Object result2 = null;
            if (stringOrNull2 != null) {
                try {
                    result2 = SessionStore.decrypt(stringOrNull2);
                } catch (Throwable th) {
                    result2 = CoroutineUtils.createFailure(th);
                }
                // A missing or undecryptable device entry leaves the token null, so ApiClient gets
                // null instead of the whole check failing.
                if (result2 instanceof Failure) result2 = null;
            }
            JSONObject jSONObject = new ApiClient(serverUrl, (String) result2).get("/api/v1/app-update?" + str);
            SharedPreferences.Editor edit = context.getSharedPreferences("piecesdz", 0).edit();
            // The check time is saved only after the request returns, so a failing get leaves the
            // previous value in place.
            edit.putLong("updateChecked", System.currentTimeMillis()).apply();
            if (jSONObject.optBoolean("available")) {
                int iOptInt = jSONObject.optInt("versionCode");
                // Only a code above the 10 sent in the query counts. An equal or lower code, or
                // available being false, gives null.
                if (iOptInt > 10) {
                    String string = jSONObject.optString("versionName");
                    Intrinsics.checkNotNullExpressionValue(string, "optString(...)");
                    String string2 = jSONObject.optString("notes");
                    Intrinsics.checkNotNullExpressionValue(string2, "optString(...)");
                    long jOptLong = jSONObject.optLong("size");
                    String string3 = jSONObject.optString("sha256");
                    Intrinsics.checkNotNullExpressionValue(string3, "optString(...)");
                    String string4 = jSONObject.optString("url");
                    Intrinsics.checkNotNullExpressionValue(string4, "optString(...)");
                    return new AppRelease(iOptInt, string, string2, jOptLong, string3, string4, jSONObject.optBoolean("mandatory"));
                }
            }
            return null;
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
