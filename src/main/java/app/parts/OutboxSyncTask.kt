/*
 * Runs PhotoCache.loadCatalogCached for the session activity with force set to false.
 */
package app.parts

import dz.compos.piecesdz.SessionActivity

suspend fun outboxSyncTask(activity: SessionActivity) {
    PhotoCache.loadCatalogCached(activity, force = false)
}
