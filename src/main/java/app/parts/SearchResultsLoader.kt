/*
 * Fetches parts matching a label on the IO dispatcher, then shows them in the activity's results
 * list scrolled to the top. launchPartSearch starts this in the activity's scope.
 */
package app.parts

import android.view.View
import dz.compos.piecesdz.SessionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun searchResultsLoader(
    activity: SessionActivity,
    label: String
) {
    // Cancelling the returned Job during this pause stops the search before any query runs.
    delay(150L)
    val matches = withContext(Dispatchers.IO) {
        activity.database.searchParts(30, label)
    }
    activity.parties = matches
    activity.resultsAdapter.refresh()
    activity.resultsView.visibility = View.VISIBLE
    activity.resultsView.scrollToPosition(0)
}

/** Starts the debounced search of the session screen in the activity's scope. */
fun launchPartSearch(activity: SessionActivity, text: String): Job =
    activity.scope.launch { searchResultsLoader(activity, text) }
