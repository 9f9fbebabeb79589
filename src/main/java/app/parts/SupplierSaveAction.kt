package app.parts

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import util.TextFieldUtils

/**
 * Saves a new supplier from the supplier dialog: posts it to the server, stores the returned row
 * locally, closes the dialog and hands the supplier (and whether the server created it) to the
 * session. On failure the dialog stays open with the message and the button enabled again.
 */
class SupplierSaveAction(
    private val name: String,
    private val phoneField: TextInputEditText?,
    private val referenceField: TextInputEditText?,
    private val dialog: AlertDialog,
    private val resultHandler: SessionResultHandler,
    private val submitButton: Button,
    private val host: AppCompatActivity,
    private val errorView: TextView
) {
    fun start() {
        host.lifecycleScope.launch {
            try {
                val body = JSONObject().put("name", name)
                    .put("phone", phoneField?.let { TextFieldUtils.textOf(it) } ?: "")
                    .put("ref", referenceField?.let { TextFieldUtils.textOf(it) } ?: "")
                val response = withContext(Dispatchers.IO) {
                    suspendCoroutineUninterceptedOrReturn<Any?> { c -> PostSupplierCoroutine(host, body, null).invoke(this, c) }
                } as JSONObject
                val supplier = SupplierRecord(response.getString("id"), response.optString("name", name),
                    response.optString("phone").ifEmpty { null }, response.optLong("balance"))
                withContext(Dispatchers.IO) {
                    suspendCoroutineUninterceptedOrReturn<Any?> { c -> InsertSupplierCoroutine(host, supplier, null).invoke(this, c) }
                }
                dialog.dismiss()
                resultHandler.invoke(supplier, response.optBoolean("created", true))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errorView.visibility = View.VISIBLE
                errorView.text = e.message ?: e.toString()
                submitButton.isEnabled = true
            }
        }
    }
}
