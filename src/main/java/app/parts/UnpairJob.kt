package app.parts

import android.content.Context
import android.content.Intent
import dz.compos.piecesdz.PairActivity
import dz.compos.piecesdz.SettingsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the pairing cleanup off the main thread, then clears the stored pairing and local data and returns to pairing. */
/** DELETE /api/devices/me (DeleteDeviceCoroutine); a failure is returned as a value, not thrown. */
private suspend fun SettingsActivity.clearPairingJob(): Any? = PhotoCache.runOnIo(DeleteDeviceCoroutine(this, null))

suspend fun SettingsActivity.unpairJob() {
    // Server-side cleanup finishes before local state is wiped, so it can still read the stored
    // pairing.
    withContext(Dispatchers.IO) { clearPairingJob() }
    val prefs = getSharedPreferences("piecesdz", Context.MODE_PRIVATE)
    prefs.edit().remove("server")
        .remove("device")
        .remove("bootstrap")
        .remove("lastSync").apply()
    getSharedPreferences("piecesdz_lock", Context.MODE_PRIVATE).edit().remove("bio").apply()
    PartsDatabase.getInstance(this).clearAll()
    // CLEAR_TASK with NEW_TASK drops every activity in the task, so back cannot return to
    // settings.
    startActivity(Intent(this, PairActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
    finish()
}
