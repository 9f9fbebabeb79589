/*
 * Records a new stock quantity for a part by queuing an inventory change through
 * SyncManager.first, then tells the user the outcome and reloads the part. A failed transaction or
 * an expired session opens a dialog. Any other result, queued or done, shows a saved toast.
 */
package app.parts

import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dz.compos.piecesdz.PartActivity
import dz.compos.piecesdz.R
import org.json.JSONObject
import util.SessionIds

internal suspend fun PartActivity.updateStock(part: PartRecord, payload: JSONObject, newQty: Int) {
    val txSessionId = SessionIds.next()
    // The delta is the change from the stock currently shown, not the new quantity: stock 5 and
    // newQty 8 queue +3 for part.id, and newQty 2 queues -3.
    val result = SyncManager.first.enqueueChange(this, "INVENTORY", txSessionId,
        "${getString(R.string.desc_transaction_part_update)} · ${part.name}", payload,
        mapOf(part.id to (newQty - part.stock)))
    when (result) {
        is TransactionError -> MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.title_update_failed))
            .setMessage(result.message)
            .setPositiveButton(R.string.btn_ok) { dialog, _ -> dialog.dismiss() }
            .setOnCancelListener { it.dismiss() }
            .show()
        TransactionStatus.UNAUTHORIZED -> MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.title_session_expired))
            .setMessage(getString(R.string.msg_session_expired))
            .setPositiveButton(R.string.btn_ok) { dialog, _ -> dialog.dismiss() }
            .setOnCancelListener { it.dismiss() }
            .show()
        else -> Toast.makeText(this,
            getString(R.string.msg_saved_stock, newQty), Toast.LENGTH_SHORT).show()
    }
    // Runs after every outcome, so the screen picks up the stock that enqueueChange may already
    // have written locally.
    loadPart()
}
