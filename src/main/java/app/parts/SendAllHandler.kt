/*
 * Loads the catalog, re-enables the send-all button, shows a toast with the outcome and reloads
 * the outbox list.
 */
@file:JvmName("SendAllHandler")

package app.parts

import android.widget.Toast
import dz.compos.piecesdz.OutboxActivity
import dz.compos.piecesdz.R

suspend fun sendAllHandler(activity: OutboxActivity) {
    val result = PhotoCache.loadCatalog(activity)
    activity.sendAll.isEnabled = true
    val message = when {
        // Unauthorized is checked first, so it wins over offline when both flags are set.
        result.unauthorized -> activity.getString(R.string.message_sync_unauthorized)
        result.offline -> activity.getString(R.string.message_sync_unavailable)
        else -> activity.getString(R.string.message_outbox_sent, result.sent)
    }
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    activity.reloadItems()
}
