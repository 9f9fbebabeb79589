package app.parts;

import android.content.Context;

import dz.compos.piecesdz.PartActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import util.y_2;

/**
 * The mode picks between the biometric result and saving a single part count. The owner and extra
 * types depend on it.
 */
public final class LockResultHandler implements h3.l_2 {
    public final Object extra;
    public final Object owner;
    public final int mode;

    public LockResultHandler(Object owner, int mode, Object extra) {
        this.mode = mode;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final Object g(Object obj) {
        try {
            V2.g_2 unit = V2.g_2.c;
            switch (this.mode) {
                case 0:
                    Context context = (d.h_2) this.owner;
                    DeferredAction action = (DeferredAction) this.extra;
                    BiometricResult it = (BiometricResult) obj;
                    i3.g_2.e(it, "result");
                    // Only a successful check stores the biometric flag and sets y_2.a. The
                    // deferred action runs whatever the result.
                    if (it == BiometricResult.Success) {
                        context.getSharedPreferences("piecesdz_lock", 0).edit().putBoolean("bio", true).apply();
                        y_2.a = true;
                    }
                    action.run();
                    break;
                default:
                    PartRecord partRecord = (PartRecord) this.owner;
                    PartActivity partActivity = (PartActivity) this.extra;
                    int counted = (Integer) obj;
                    int partFlag = PartActivity.defaultFlag;
                    JSONArray lineArray = new JSONArray();
                    lineArray.put(new JSONObject().put("partId", partRecord.id).put("counted", counted));
                    // This builds a single-line inventory payload with an empty zone and no
                    // unknown items, in the same shape as a full inventory submission.
                    JSONObject items = new JSONObject().put("zone", "").put("lines", lineArray).put("unknown", new JSONArray());
                    p3.v_2.i(partActivity.scope, null, new PartStockUpdater(partActivity, partRecord, items, counted, null), 3);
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
