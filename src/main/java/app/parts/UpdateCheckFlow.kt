package app.parts

import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dz.compos.piecesdz.HomeActivity
import dz.compos.piecesdz.R

/**
 * Update check for the home screen: reconciles the update state and the
 * catalog, then either asks for a required update or reports the outcome.
 *
 * @property activity Host screen for service access and prompts.
 * @property showToast Whether a toast reports the outcome when no update is required.
 */
class UpdateCheckFlow(private val activity: HomeActivity,
                      private val showToast: Boolean) {
    /** One pass: reconcile, prompt if needed, otherwise report. */
    suspend fun check() {
        // The update state is fetched before the catalog; each result reports reachability and
        // whether an update is required.
        val update: FlushResult
        val snapshot: SyncResult2
        try {
            update = PhotoCache.loadCatalog(activity)
            snapshot = PhotoCache.loadCatalogCached(activity, false)
        } finally {
            activity.opening = false
        }
        // Online when either request reached the server.
        activity.syncing = !snapshot.offline && !update.offline
        if (!snapshot.unauthorized && !update.unauthorized) {
            // Toast text priority: catalog updated (with part count), then reachable, then
            // offline.
            if (showToast) Toast.makeText(activity, when {
                snapshot.ok ->
                    activity.getString(R.string.day_up_to_date, PartsDatabase.getInstance(activity).countParts())
                !snapshot.offline -> activity.getString(R.string.share_up_to_date)
                else -> activity.getString(R.string.share_offline)
            }, Toast.LENGTH_SHORT).show()
            activity.refreshStatus()
            activity.loadPeriodData()
            return
        }
        // A required update from either source shows a dialog that cannot be cancelled; its only
        // button closes the screen.
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.update_available_title).setMessage(R.string.update_available_body)
            .setCancelable(false)
            .setPositiveButton(R.string.done, ActionClickListener(2, activity))
            .show()
    }
}
