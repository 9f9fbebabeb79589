/*
 * Forces a catalog reload, re-enables the status button, and shows a short toast with the part
 * count on success, a network message when offline, or a generic failure otherwise.
 */
package app.parts

import android.content.Context
import android.view.View
import android.widget.Toast
import dz.compos.piecesdz.SettingsActivity

/** Refresh the catalog, then report either the part count or the kind of failure. */
suspend fun SettingsActivity.statusToastJob(btnStatus: View) {
    val context: Context = this
    val outcome = PhotoCache.loadCatalogCached(context, force = true)
    // Re-enabled before the toast, whatever the outcome.
    btnStatus.isEnabled = true
    val message = when {
        outcome.ok -> context.getString(
            dz.compos.piecesdz.R.string.settings_server_status_ok,
            PartsDatabase.getInstance(context).countParts())
        outcome.offline -> context.getString(dz.compos.piecesdz.R.string.settings_server_status_fail_network)
        else -> context.getString(dz.compos.piecesdz.R.string.settings_server_status_fail)
    }
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
