package app.parts

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Sync repository: flushes the outbox and pulls the catalogue, one run at a time, on IO.
 * Also links queued part photos to a sent document and undoes the local stock change of a dropped one.
 */
object PhotoCache {
    private val flushLock = Mutex()
    private val catalogLock = Mutex()

    /** Sends the pending outbox rows (OutboxSyncCoroutine). */
    suspend fun loadCatalog(context: Context): FlushResult =
        flushLock.withLock { runOnIo(OutboxSyncCoroutine(context.applicationContext, null)) }

    /** Pulls bootstrap, catalogue, customers and suppliers (SyncCatalogTask); force = full reload. */
    suspend fun loadCatalogCached(context: Context, force: Boolean): SyncResult2 =
        catalogLock.withLock { runOnIo(SyncCatalogTask(context.applicationContext, force, null)) }

    // The tasks are coroutine bodies taking (scope, continuation); run one on the IO dispatcher.
    @Suppress("UNCHECKED_CAST")
    internal suspend fun <T> runOnIo(task: Function2<*, *, *>): T = withContext(Dispatchers.IO) {
        suspendCoroutineUninterceptedOrReturn { cont ->
            (task as Function2<CoroutineScope, Continuation<T>, Any?>).invoke(this, cont)
        }
    }

    /** Queues the photos of a sent purchase ({"lineIndex": path}) for upload under the parts the server answered. */
    @JvmStatic
    fun savePhotos(context: Context, db: SQLiteOpenHelper, photoMap: JSONObject?, resp: JSONObject) {
        if (photoMap == null) return
        val newParts = resp.optJSONObject("newParts")
        val lines = resp.optJSONArray("lines")
        for (key in photoMap.keys()) {
            val path = photoMap.optString(key)
            var partId = newParts?.optString(key).orEmpty()
            if (partId.isEmpty() && lines != null) for (i in 0 until lines.length()) {
                val line = lines.optJSONObject(i) ?: continue
                if (line.optInt("index", i).toString() == key) partId = line.optString("partId")
            }
            if (partId.isEmpty() || path.isEmpty()) continue
            db.writableDatabase.execSQL("INSERT OR IGNORE INTO photos(partId, path, createdAt) VALUES (?, ?, ?)",
                arrayOf(partId, path, System.currentTimeMillis()))
        }
    }

    /** Undoes the stock deltas ("_deltas" {partId: delta}) that queuing the row applied locally. */
    @JvmStatic
    fun applyStockDeltas(db: SQLiteOpenHelper, item: OutboxItem) {
        val payload = runCatching { JSONObject(item.payload) }.getOrNull() ?: return
        val deltas = payload.optJSONObject("_deltas") ?: return
        for (partId in deltas.keys())
            db.writableDatabase.execSQL("UPDATE parts SET stock = MAX(0, stock - ?) WHERE id=?",
                arrayOf(deltas.optInt(partId), partId))
        // Undone once: the stored row keeps no deltas, so a later failed retry or a discard leaves stock alone
        payload.remove("_deltas")
        db.writableDatabase.execSQL("UPDATE outbox SET payload=? WHERE id=?", arrayOf(payload.toString(), item.id))
    }
}
