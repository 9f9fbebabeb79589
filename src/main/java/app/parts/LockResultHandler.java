/*
 * Callback that handles either a biometric result or a single counted quantity, depending on the
 * mode. In mode 0 it takes a BiometricResult. On success it stores the biometric flag and marks
 * the app unlocked, then runs the deferred action whatever the result was. Any other mode takes an
 * integer count for one part and wraps it as a one-line inventory payload with an empty zone and
 * no unknown items. It then launches the stock update in the part activity's scope, and both
 * branches return Unit.
 */
package app.parts;

import android.content.Context;

import dz.compos.piecesdz.PartActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import util.AppFlags;

public final class LockResultHandler implements Function1 {
    public final Object extra;
    public final Object owner;
    /**
     * 0 selects the biometric branch; any other value selects the stock-count branch, where owner
     * is the part and extra the activity.
     */
    public final int mode;

    public LockResultHandler(Object owner, int mode, Object extra) {
        this.mode = mode;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            Unit unit = Unit.INSTANCE;
            switch (this.mode) {
                case 0:
                    Context context = (AppCompatActivity) this.owner;
                    DeferredAction action = (DeferredAction) this.extra;
                    BiometricResult it = (BiometricResult) obj;
                    Intrinsics.checkNotNullParameter(it, "result");
                    if (it == BiometricResult.Success) {
                        context.getSharedPreferences("piecesdz_lock", 0).edit().putBoolean("bio", true).apply();
                        AppFlags.unlocked = true;
                    }
                    // Runs for every result, not only on success.
                    action.run();
                    break;
                default:
                    PartRecord partRecord = (PartRecord) this.owner;
                    PartActivity partActivity = (PartActivity) this.extra;
                    // Unboxing throws if the argument is null.
                    int counted = (Integer) obj;
                    int partFlag = PartActivity.defaultFlag;
                    JSONArray lineArray = new JSONArray();
                    lineArray.put(new JSONObject().put("partId", partRecord.id).put("counted", counted));
                    JSONObject items = new JSONObject().put("zone", "").put("lines", lineArray).put("unknown", new JSONArray());
                    // The counted value is passed to the update both inside the payload and on its
                    // own.
                    BuildersKt.launch(partActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> PartStockUpdaterKt.updateStock(partActivity, partRecord, items, counted, c));
                    break;
            }
            return unit;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions need no throws clause
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
