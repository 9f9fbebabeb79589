/*
 * Resolves a scanned code through a stock lookup on the IO dispatcher, imports the part when the
 * server reports it as the shop's own, and opens the local copy; any other answer marks the scan
 * unknown and shows a toast with the code.
 */
package app.parts

import android.widget.Toast
import util.PairingUi
import dz.compos.piecesdz.R
import dz.compos.piecesdz.StockActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/** Look up the scanned code among this shop's own parts and open the part when found. */
suspend fun StockActivity.ownPartLoadJob(code: String) {
    val resp = withContext(Dispatchers.IO) { stockLookupJob(code) }
    val resp2 = resp?.takeIf { it.optString("kind") == "own" }
    val payload = resp2?.optJSONObject("part")
    if (payload != null) {
        // Imported first so that findPartById can see the part under the server's id.
        db.importParts(JSONArray().put(payload))
        val localId = payload.getString("id")
        val part = db.findPartById(localId)
        if (part != null) {
            PairingUi.clearUnknownScan(this)
            openPart(part)
        }
    } else {
        PairingUi.showUnknownScan(this)
        Toast.makeText(this, getString(R.string.scan_unknown, code), Toast.LENGTH_LONG).show()
    }
    // Runs whatever the lookup returned, so both flags are reset on every path.
    scanning = false
    camera.ready = false
}
