package app.parts

import android.content.Context
import android.view.View
import android.widget.Toast
import util.SessionStore
import dz.compos.piecesdz.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Ask the server for a newer release, store the answer, then offer it or report that the app is current. */
suspend fun SettingsActivity.updateCheckJob(callback: updater.AppUpdater, btnCheckUpdate: View) {
    val context: Context = this
    try {
        // The network call runs on IO; a null release means no newer version.
        val rel = withContext(Dispatchers.IO) { connectionTestJob() }
        // Stored even when null, so a stale pending release is replaced.
        SessionStore.setPendingRelease(context, rel)
        if (rel != null) {
            callback.promptUpdate(rel)
        } else {
            Toast.makeText(context,
                context.getString(dz.compos.piecesdz.R.string.settings_up_to_date, "2.4.0"),
                Toast.LENGTH_SHORT).show()
        }
    } catch (ex: ServerException) {
        Toast.makeText(context, dz.compos.piecesdz.R.string.err_network, Toast.LENGTH_SHORT).show()
    }
    // Re-enabled on success and on ServerException; any other exception leaves the button
    // disabled.
    btnCheckUpdate.isEnabled = true
}
