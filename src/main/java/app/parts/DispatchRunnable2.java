/*
 * One Runnable class does two jobs, picked by mode, so either can be posted to another thread.
 * Mode 0 redraws download progress for the updater, and mode 1 replays a camera capture-started
 * callback. The constructors store unlike values in the same untyped fields, and run() casts them
 * back according to mode. A field's meaning therefore depends on which constructor built the
 * object.
 */
package app.parts;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.Locale;

import updater.AppUpdater;
import capture.CaptureCallbackWrapper;
import kotlin.ranges.RangesKt;

public final class DispatchRunnable2 implements Runnable {
    public final long total;
    public final long downloaded;
    public final Object indicator;
    public final Object view;
    public final Object holder;
    public final int mode;

    public DispatchRunnable2(
            long total, long downloaded,
            LinearProgressIndicator progressBar,
            TextView percentText,
            AppUpdater self) {
        this.mode = 0;
        this.total = total;
        this.downloaded = downloaded;
        this.indicator = progressBar;
        this.view = percentText;
        this.holder = self;
    }

    /**
     * In this mode total holds the capture timestamp and downloaded holds the frame number.
     */
    public DispatchRunnable2(CaptureCallbackWrapper session, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, long timestamp, long frameNumber) {
        this.mode = 1;
        this.indicator = session;
        this.view = cameraCaptureSession;
        this.holder = captureRequest;
        this.total = timestamp;
        this.downloaded = frameNumber;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                long downloaded = this.downloaded;
                LinearProgressIndicator progressBar = (LinearProgressIndicator) this.indicator;
                AppUpdater self = (AppUpdater) this.holder;
                // The division is done in long before the int cast. For example, 5 MiB of 20 MiB
                // gives 100 * 5242880 / 20971520 = 25. Any ratio above 1 is capped at 100, and a
                // total of 0 or less shows 0 instead of dividing by zero.
                int percent = total > 0 ? RangesKt.coerceAtMost((int) (100 * downloaded / total), 100) : 0;
                // The bar animates to the new percent. The text then shows byte counts divided by
                // 1,048,576 with one decimal, formatted with Locale.US so the separator is a dot.
                progressBar.setProgressCompat(percent, true);
                ((TextView) this.view).setText(
                        ((LockAwareActivity) self.target).getString(
                                2131821072, percent,
                                String.format(Locale.US, "%.1f", Double.valueOf(downloaded / 1048576.0d)),
                                String.format(Locale.US, "%.1f", Double.valueOf(total / 1048576.0d))));
                return;
            default:
                ((CameraCaptureSession.CaptureCallback) ((CaptureCallbackWrapper) indicator).callback).onCaptureStarted(
                        (CameraCaptureSession) view, (CaptureRequest) holder, total, this.downloaded);
                return;
        }
    }
}
