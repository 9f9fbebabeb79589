/*
 * Download progress callback: it takes the downloaded and total byte counts and posts a mode-0
 * DispatchRunnable2 to the activity's UI thread to redraw the bar and the text.
 */
package app.parts;

import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import updater.AppUpdater;

public final class ProgressUpdater implements Function2 {
    public final AppUpdater host;
    public final LinearProgressIndicator progressBar;
    public final TextView percentText;

    public ProgressUpdater(
            AppUpdater host,
            LinearProgressIndicator progressBar,
            TextView percentText) {
        this.host = host;
        this.progressBar = progressBar;
        this.percentText = percentText;
    }

    @Override
    public Object invoke(Object downloadedObj, Object totalObj) {
        long downloaded = (Long) downloadedObj;
        long total = (Long) totalObj;
        AppUpdater h = host;
        ((LockAwareActivity) h.target).runOnUiThread(new DispatchRunnable2(total, downloaded, progressBar, percentText, h));
        return Unit.INSTANCE;
    }
}
