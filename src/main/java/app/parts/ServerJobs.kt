package app.parts

import android.content.Context
import dz.compos.piecesdz.StockActivity
import org.json.JSONObject

// The Kotlin names callers use for the coroutine bodies written as Java classes; each runs on IO.

/** GET /api/v1/app-update (UpdateCheckCoroutine): the release offered, or null. */
suspend fun updateCheckCoroutine(context: Context): AppRelease? = PhotoCache.runOnIo(UpdateCheckCoroutine(context, null))

/** The same check without SyncManager's six-hour throttle (Settings "check update"). */
suspend fun Context.connectionTestJob(): AppRelease? = updateCheckCoroutine(this)

/** GET /api/v1/lookup for a scanned code (StockLookupJob): the answer, or null on any failure. */
suspend fun StockActivity.stockLookupJob(code: String): JSONObject? = PhotoCache.runOnIo(StockLookupJob(null, this, code))
