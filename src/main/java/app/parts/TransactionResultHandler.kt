/*
 * Submits a session's change through PartsDatabase.lock.enqueueChange and turns the outcome into
 * feedback on the session activity. Success and queued outcomes clear the session and show a
 * summary dialog. Success also plays success feedback and starts an outbox sync in the caller's
 * scope. An error shows the returned message, and unauthorized leads to the login screen.
 */
package app.parts

import androidx.appcompat.app.AlertDialog
import dz.compos.piecesdz.R
import dz.compos.piecesdz.SessionActivity
import dz.compos.piecesdz.paused
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.Feedback
import util.SessionIds

suspend fun transactionResultHandler(
    scope: CoroutineScope,
    activity: SessionActivity,
    direction: String,
    path: String,
    fallbackPayload: JSONObject,
    commandBody: Map<String, Int>
) {
    val outcome = PartsDatabase.lock.enqueueChange(
        activity,
        direction,
        activity.sessionId,
        path,
        fallbackPayload,
        commandBody
    )
    // These are reset before branching so that every outcome, errors included, leaves the dialog
    // closed and scanning resumed.
    activity.dialogOpen = false
    activity.camera.paused = false
    when (outcome) {
        is TransactionSuccess -> {
            Feedback.success(activity)
            val response = outcome.result
            // SALE shows the number and formatted total, PURCHASE shows only the total, and any
            // other direction is treated as inventory with the changed count.
            val (title, body) = when (direction) {
                "SALE" -> Pair(
                    activity.getString(R.string.message_sale_recorded_title),
                    activity.getString(
                        R.string.message_sale_recorded_body,
                        response.optString("number"),
                        MoneyFormat.formatAmountWithCurrency(response.optLong("total"))
                    )
                )
                "PURCHASE" -> Pair(
                    activity.getString(R.string.message_purchase_recorded_title),
                    activity.getString(
                        R.string.message_purchase_recorded_body,
                        MoneyFormat.formatAmountWithCurrency(response.optLong("total"))
                    )
                )
                else -> Pair(
                    activity.getString(R.string.message_inventory_recorded_title),
                    activity.getString(
                        R.string.message_inventory_recorded_body,
                        response.optInt("changed")
                    )
                )
            }
            activity.clearSession()
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(R.string.action_ok, null)
                .show()
            // The sync is launched, not awaited, so this handler returns while the catalog load
            // continues.
            scope.launch { outboxSyncTask(activity) }
        }

        // A queued outcome clears the session like success but plays no feedback and starts no
        // sync.
        TransactionStatus.Queued -> {
            activity.clearSession()
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.title_session_queued))
                .setMessage(activity.getString(R.string.message_session_queued))
                .setPositiveButton(R.string.action_ok, null)
                .show()
        }

        is TransactionError -> {
            Feedback.error(activity)
            // Start over with a fresh session id after a failed submission
            activity.sessionId = SessionIds.newId()
            // clearSession is not called on error, so the session keeps its contents and a retry
            // submits them under the new id.
            activity.refreshUi()
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.title_sync_error))
                .setMessage(outcome.message)
                .setPositiveButton(R.string.action_ok, null)
                .show()
        }

        TransactionStatus.Unauthorized -> {
            activity.refreshUi()
            // Both the OK button and cancelling the dialog open login, so any way of dismissing it
            // reaches the login screen.
            val onDismiss: () -> Unit = { activity.openLogin() }
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.title_unauthorized))
                .setMessage(activity.getString(R.string.message_sync_unauthorized))
                .setPositiveButton(R.string.action_ok) { _, _ -> onDismiss() }
                .setOnCancelListener { onDismiss() }
                .show()
        }
    }
}
