/*
 * Searches stored parts for the query, keeping at most 50 rows in the activity's results. It then
 * refreshes the list and shows the count view only when nothing matched.
 */
@file:JvmName("StockResultsLoader")

package app.parts

import android.view.View
import dz.compos.piecesdz.StockActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun StockActivity.loadResults(query: String) {
    // Debounce while the user is typing
    if (query.isNotEmpty()) delay(150)
    results = withContext(Dispatchers.IO) { db.searchParts(50, query) }
    resultsView.adapter?.notifyDataSetChanged()
    count.visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
}
