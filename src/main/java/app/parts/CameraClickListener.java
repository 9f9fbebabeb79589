/*
 * Starts a camera capture on click, asking for the camera permission first when it is missing.
 * Without the permission it only launches the permission request and returns, so the capture has
 * to be started again from that request's result. With the permission, it deletes the old target
 * file and hands the stored uri to the camera launcher. If that launch throws, the status view is
 * shown with an error text.
 */
package app.parts;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import dz.compos.piecesdz.SessionActivity;

import java.io.File;

import androidx.core.content.ContextCompat;

public final class CameraClickListener implements View.OnClickListener {

    public final SessionActivity activity;
    public final androidx.activity.result.ActivityResultLauncher permissionLauncher;
    public final File file;
    public final androidx.activity.result.ActivityResultLauncher cameraLauncher;
    public final Uri uri;
    public final TextView statusView;

    public CameraClickListener(SessionActivity sessionActivity, androidx.activity.result.ActivityResultLauncher permissionLauncher, File file, androidx.activity.result.ActivityResultLauncher cameraLauncher, Uri uri, TextView textView) {
        this.activity = sessionActivity;
        this.permissionLauncher = permissionLauncher;
        this.file = file;
        this.cameraLauncher = cameraLauncher;
        this.uri = uri;
        this.statusView = textView;
    }

    @Override
    public final void onClick(View v) {
        // CompositeCallback.onActivityResult repeats the same delete-and-launch steps when a
        // permission request comes back granted.
        if (ContextCompat.checkSelfPermission(this.activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            this.permissionLauncher.launch("android.permission.CAMERA");
            return;
        }
        // The previous capture is removed so the camera writes a fresh file; the boolean from
        // delete() is ignored, so a missing file is not an error.
        this.file.delete();
        try {
            this.cameraLauncher.launch(this.uri);
        } catch (Exception e) {
            // 0 is View.VISIBLE; the status line is revealed only when the launch itself throws.
            this.statusView.setVisibility(0);
            this.statusView.setText(2131820903);
        }
    }
}
