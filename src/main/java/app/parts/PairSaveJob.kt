/*
 * Finishes pairing: redeems the QR on the IO dispatcher, turns each failure state into an error
 * message, and on success stores the origin and the encrypted device token, wipes the local parts
 * database, reloads the catalog and unlocks the app. The deferred action then runs either at once
 * or from an enrollment dialog, which appears only when biometrics are usable and no bio value is
 * stored yet.
 */
package app.parts

import android.content.Context
import android.util.Base64
import util.AppFlags
import util.SessionStore
import dz.compos.piecesdz.PairActivity
import dz.compos.piecesdz.R
import javax.crypto.Cipher
import java.util.Arrays
import androidx.biometric.BiometricManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import util.BiometricPromptHelper

/** The save job in the form Java launches: `new PairSaveJob(activity, payload, null)`. */
class PairSaveJob(val activity: PairActivity, val qr: QrPayload, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * Ignores the scope and delegates to pairSaveJob, so the Java caller gets the same flow.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.pairSaveJob(qr)
}

private fun PairActivity.showErrorAndReset(messageRes: Int) = PairActivity.onPairFailed(this, messageRes)

suspend fun PairActivity.pairSaveJob(qr: QrPayload) {
    val result: SyncResult = withContext(Dispatchers.IO) { pairRequestJob(qr) }
    if (result !is RegisterOkResult) {
        if (result == SyncStateIdle.idle) { showErrorAndReset(R.string.pair_error_not_pairable); return }
        if (result == SyncStateIdle.busy) { showErrorAndReset(R.string.pair_error_busy); return }
        if (result == SyncStateIdle.failed) { showErrorAndReset(R.string.pair_error_failed); return }
        // Reached only if a non-success result matches none of the three known states.
        throw NoWhenBranchMatchedException()
    }
    val origin = qr.origin
    val deviceToken = result.deviceToken
    val context: Context = this
    val prefs = context.getSharedPreferences("piecesdz", 0)
    val editor = prefs.edit().putString("server", origin)
    // The device token is stored as IV followed by the AES-GCM ciphertext, Base64-encoded.
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    // Initialising without parameters lets the cipher generate a fresh IV for each save, which is
    // read back on the next line.
    cipher.init(Cipher.ENCRYPT_MODE, SessionStore.secretKey())
    val iv = cipher.iv
    val sealed = cipher.doFinal(deviceToken.toByteArray(Charsets.UTF_8))
    // copyOf pads with zeros up to the total length; e.g. a 12-byte IV and a 20-byte ciphertext
    // give 32 bytes, with the ciphertext copied in starting at offset 12.
    val combined = Arrays.copyOf(iv, iv.size + sealed.size)
    System.arraycopy(sealed, 0, combined, iv.size, sealed.size)
    editor.putString("device", Base64.encodeToString(combined, Base64.NO_WRAP))
        .apply()
    // Cleared only after the new credentials are written, so no parts from an earlier pairing
    // remain.
    PartsDatabase.getInstance(this).clearAll()
    val msg = getString(R.string.pair_success)
    showWorking(msg)
    PhotoCache.loadCatalogCached(this, true)
    AppFlags.unlocked = true
    val deferred = DeferredAction(0, this)
    val biometrics = BiometricManager.from(context)
    // Without usable biometrics the flow continues straight away and no dialog is shown.
    if (biometrics.canAuthenticate(33023) != BiometricManager.BIOMETRIC_SUCCESS) { deferred.run(); return }
    val prefs2 = context.getSharedPreferences("piecesdz_lock", 0)
    // Once a bio value exists, the enrollment question is skipped.
    if (!prefs2.contains("bio")) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(R.string.pair_enroll_bio_title)
        builder.setMessage(R.string.pair_enroll_bio_body)
        // Not cancelable, so one of the two buttons must lead on to the deferred action.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.pair_enroll_bio_enable) { dialog, which ->
            // The lock is turned on only after the user has passed the prompt once.
            BiometricPromptHelper.authenticateWithBiometrics(this, getString(R.string.biometric_enable_title), null, LockResultHandler(this, 0, deferred))
        }
        builder.setNegativeButton(R.string.pair_enroll_bio_skip) { dialog, which ->
            deferred.run()
        }
        builder.show()
        // Here the deferred action is left to the dialog buttons instead of running below.
        return
    }
    deferred.run()
}
