/*
 * Queues inventory changes in a local outbox table and applies their stock deltas to the parts
 * table right away. It then turns the outbox row's state into a TransactionResult. It also
 * throttles update checks and caches the pending release, creates the shared PartsDatabase lazily,
 * and checks a downloaded file against a release's size and SHA-256. In enqueueChange the order
 * matters: insert, adjust stock for a new row only, check authorization, then look up the row by
 * session id.
 */
package app.parts

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import util.SessionStore
import util.errorText

/** Names the result callers use for Done, Failed and the two SingletonHolder states. */
typealias TransactionSuccess = Done
typealias TransactionError = Failed

object TransactionStatus {
    @JvmField val QUEUED: TransactionResult = SingletonHolder.first
    @JvmField val UNAUTHORIZED: TransactionResult = SingletonHolder.second
    /**
     * Queued and Unauthorized hold the same instances as QUEUED and UNAUTHORIZED, so callers may
     * match on either spelling.
     */
    @JvmField val Queued = QUEUED
    @JvmField val Unauthorized = UNAUTHORIZED
}

class SyncManager {

    suspend fun checkForUpdate(
        context: Context
    ): AppRelease? {
        val prefs = context.getSharedPreferences("piecesdz", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // Check at most every six hours
        if (now - prefs.getLong("updateChecked", 0) < 21600000L)
            // Inside the window no network call is made; the cached pending release is returned.
            return SessionStore.getPendingRelease(context)
        // Any Throwable from the check falls back to the cached release, so a failed check keeps
        // the last known release.
        val release = try { withContext(Dispatchers.IO) { updateCheckCoroutine(context) } } catch (e: Throwable) { SessionStore.getPendingRelease(context) }
        // The result is stored even when null, which replaces any cached pending release.
        SessionStore.setPendingRelease(context, release)
        return release
    }

    /**
     * The second null check inside the lock stops two racing threads from each creating a
     * database; applicationContext avoids holding on to an activity.
     */
    fun getInstance(context: Context): PartsDatabase =
        PartsDatabase.instance ?: synchronized(PartsDatabase::class.java) {
            PartsDatabase.instance ?: PartsDatabase(context.applicationContext).also { PartsDatabase.instance = it }
        }

    suspend fun enqueueChange(
        context: Context,
        kind: String,
        sessionId: String,
        title: String,
        payload: JSONObject,
        deltas: Map<String, Number>
    ): TransactionResult {
        val db = getInstance(context)
        // Reparsing copies the payload, so the caller's JSONObject is not changed; deltas {"p1":
        // 3} become "_deltas": {"p1": 3}.
        val packedPayload = JSONObject(payload.toString())
            .put("_deltas", JSONObject(deltas))
        // With CONFLICT_IGNORE a conflicting row is not inserted and -1 comes back, so stock is
        // not adjusted a second time for it.
        val rowId = db.writableDatabase.insertWithOnConflict("outbox", null, ContentValues().apply {
            put("kind", kind); put("sessionId", sessionId); put("title", title)
            put("payload", packedPayload.toString()); put("status", "PENDING")
            put("attempts", 0); put("createdAt", System.currentTimeMillis())
        }, SQLiteDatabase.CONFLICT_IGNORE)
        // Apply the stock change locally as soon as the entry is queued
        if (rowId > 0L) for ((partId, delta) in deltas)
            // Stock is clamped at zero: stock 2 with delta -5 becomes 0. toInt drops any fraction
            // in the delta.
            db.writableDatabase.execSQL("UPDATE parts SET stock = MAX(0, stock + ?) WHERE id=?", arrayOf(delta.toInt(), partId))
        // The authorization check comes after the local write, so the queued row and the adjusted
        // stock remain even when UNAUTHORIZED is returned.
        if (PhotoCache.loadCatalog(context).unauthorized) return TransactionStatus.UNAUTHORIZED
        val item = db.findOutboxByStatus(listOf("PENDING", "FAILED", "DONE"))
            .firstOrNull { it.sessionId == sessionId }
        // DONE yields its stored result JSON, or an empty object when that is missing or
        // unparsable. FAILED removes the row and returns its error text.
        if (item != null) when (item.status) {
            "DONE" -> return TransactionSuccess(runCatching { JSONObject(item.resultJson.orEmpty()) }.getOrElse { JSONObject() })
            "FAILED" -> {
                db.writableDatabase.delete("outbox", "id=?", arrayOf(item.id.toString()))
                return TransactionError(errorText(context, item.error))
            }
        }
        // A PENDING row, or no matching row, is reported as queued.
        return TransactionStatus.QUEUED
    }

    companion object {
        val first = SyncManager()
        val second = SyncManager()

        /**
         * The size is compared only when release.size is positive, and an empty sha256 accepts the
         * file once the size passes.
         */
        internal fun matchesChecksum(file: File, release: AppRelease): Boolean {
            if (release.size > 0 && file.length() != release.size) return false
            if (release.sha256.isEmpty()) return true
            val md = MessageDigest.getInstance("SHA-256")
            file.inputStream().use { input ->
                val buffer = ByteArray(65536)
                while (true) {
                    // The file is hashed in 64 KiB chunks, so large files are never read into
                    // memory whole.
                    val n = input.read(buffer); if (n < 0) break; md.update(buffer, 0, n)
                }
            }
            // Each byte becomes two lowercase hex digits, and the comparison ignores case, so an
            // uppercase digest also matches.
            return md.digest().joinToString("") { byte -> "%02x".format(byte) }
                .equals(release.sha256, ignoreCase = true)
        }
    }
}
