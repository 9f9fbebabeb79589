/*
 * Looks up the query on the IO dispatcher, then either adds an own part straight from the local
 * cache or opens the add-part dialog. The dialog is prefilled with the lookup result only when its
 * kind is known.
 */
package app.parts

import dz.compos.piecesdz.SessionActivity
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

suspend fun sessionPartHandler(activity: SessionActivity, query: String) {
    val existingOwnPart = withContext(Dispatchers.IO) {
        suspendCoroutineUninterceptedOrReturn<Any?> { c -> LookupCodeTask(activity, query, null).invoke(this, c) } as JSONObject?
    }
    val ownPartKind = existingOwnPart?.optString("kind")
    if (ownPartKind == "own") {
        val partJson = existingOwnPart?.optJSONObject("part")
        if (partJson != null) {
            // The part is imported into the local database first so that it can be read back by id
            // as a cached part.
            activity.db.importParts(JSONArray().put(partJson))
            val cachedOwnPart = activity.db.findPartById(partJson.getString("id"))
            if (cachedOwnPart != null) {
                activity.resetDialogState()
                activity.addPartFromCatalog(cachedOwnPart)
                return
            }
        }
        // Reached when an own result has no part object or the imported id cannot be read back.
        activity.showAddPartDialog(query, null, existingOwnPart == null)
        return
    }
    if (ownPartKind == "known") {
        activity.showAddPartDialog(query, existingOwnPart, false)
        return
    }
    // Any other or missing kind opens an empty dialog, and the last flag is true only when the
    // lookup returned null.
    activity.showAddPartDialog(query, null, existingOwnPart == null)
}
