/*
 * Dispatches a dialog button click to one of several actions, chosen by the mode given at
 * construction. The target object is cast to whatever type that mode expects. Mode 0 runs a
 * deferred action and mode 1 an optional callback. Mode 2 wipes pairing data and returns to the
 * pairing screen, mode 3 deletes session photos and clears the session, and mode 4 starts an
 * unpair coroutine. Any other mode cancels an update download, and any throwable from the chosen
 * branch is passed on unchecked.
 */
package app.parts;

import android.content.DialogInterface;
import android.content.Intent;

import dz.compos.piecesdz.HomeActivity;
import dz.compos.piecesdz.PairActivity;
import dz.compos.piecesdz.SessionActivity;
import dz.compos.piecesdz.SettingsActivity;

import java.io.File;
import java.util.Iterator;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0 to 4 falls to the download-cancel
     * branch.
     */
    public final int mode;
    /**
     * Must be of the type that the mode's branch casts to, or onClick throws ClassCastException.
     */
    public final Object target;

    public ActionClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            int currentMode = this.mode;
            Object obj = this.target;
            switch (currentMode) {
                case 0:
                    ((DeferredAction) obj).invoke();
                    return;
                case 1:
                    kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) obj;
                    // A null callback makes the click do nothing.
                    if (callback != null) {
                        callback.invoke();
                    }
                    return;
                case 2:
                    HomeActivity homeActivity = (HomeActivity) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(homeActivity, "context");
                    // Removes the stored server, device, bootstrap and lastSync keys, then the
                    // biometric flag in the lock preferences, then wipes the local database, so no
                    // pairing state is left before the pairing screen opens.
                    homeActivity.getSharedPreferences("piecesdz", 0).edit().remove("server").remove("device").remove("bootstrap").remove("lastSync").apply();
                    homeActivity.getSharedPreferences("piecesdz_lock", 0).edit().remove("bio").apply();
                    PartsDatabase.lock.getInstance(homeActivity).clearAll();
                    // The pairing screen is started before this activity finishes.
                    homeActivity.startActivity(new Intent(homeActivity, (Class<?>) PairActivity.class).addFlags(268468224));
                    homeActivity.finish();
                    return;
                case 3:
                    SessionActivity sessionActivity = (SessionActivity) obj;
                    Iterator it = sessionActivity.lines.iterator();
                    while (it.hasNext()) {
                        String photo = ((CartLine) it.next()).photo;
                        // Lines with a null or empty photo path are skipped.
                        if (photo != null && photo.length() != 0) {
                            File file = new File(photo);
                            File parentFile = file.getParentFile();
                            // Canonical paths are compared, so a path that resolves outside the
                            // photo folder does not match; a file with no parent gives null and is
                            // not deleted.
                            String canonicalPath = parentFile != null ? parentFile.getCanonicalPath() : null;
                            File photoDir = new File(sessionActivity.getFilesDir(), "part-photos");
                            photoDir.mkdirs();
                            // Only photos kept in the app's own photo folder are deleted
                            if (kotlin.jvm.internal.Intrinsics.areEqual(canonicalPath, photoDir.getCanonicalPath())) {
                                file.delete();
                            }
                        }
                    }
                    // The session is cleared only after every line's photo has been checked.
                    sessionActivity.clearSession();
                    return;
                case 4:
                    SettingsActivity settingsActivity = (SettingsActivity) obj;
                    int settingsFlag = SettingsActivity.defaultFlag;
                    // The unpair work runs in the activity's coroutine scope; this call returns at
                    // once.
                    BuildersKt.launch(settingsActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> UnpairJobKt.unpairJob(settingsActivity, cont));
                    return;
                default:
                    kotlinx.coroutines.Job job = ((updater.AppUpdater) obj).downloadJob;
                    // With no download running there is nothing to cancel.
                    if (job != null) {
                        job.cancel(null);
                    }
                    return;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions need no throws clause
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
