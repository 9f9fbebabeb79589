package app.parts

import android.view.View
import dz.compos.piecesdz.HomeActivity
import dz.compos.piecesdz.R
import kotlinx.coroutines.CoroutineScope

/** Home: asks for a newer release (at most every 6 h) and shows the update card when there is one. */
class UpdateCardLoader(private val activity: HomeActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val release = SyncManager.first.checkForUpdate(activity)
        activity.updateInfo = release
        activity.updateCard.visibility = if (release != null) View.VISIBLE else View.GONE
        if (release != null) activity.updateText.text = activity.getString(R.string.update_card, release.versionName)
    }
}
