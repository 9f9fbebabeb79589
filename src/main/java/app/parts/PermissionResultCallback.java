/*
 * Receives the result of one of two launches in a session's photo flow and, when the result
 * carries an image, starts the upload through ConfirmDialogs.startUpload. The constructor used
 * fixes the mode: the one taking the uri first sets mode 0 for a camera capture, and the other
 * sets mode 1 for a picked image. A refused capture or a cancelled pick does nothing. Shared
 * objects such as the cancel flag, dialog reference and pending set are held by reference, so the
 * upload code and this callback see the same instances.
 */
package app.parts;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import dz.compos.piecesdz.SessionActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import util.ConfirmDialogs;

import java.io.File;
import java.util.LinkedHashSet;

/** Mode 0 handles a camera capture result, mode 1 a picked image. */
public final class PermissionResultCallback implements androidx.activity.result.ActivityResultCallback {

    public final int mode;
    /**
     * In mode 0 uri is the capture target and must be non-null; in mode 1 it is passed as the
     * target while the picked uri is passed as the source.
     */
    public final Uri uri;
    public final MaterialButton retryButton;
    public final MaterialButton cancelButton;
    public final TextView statusView;
    public final SessionActivity activity;
    public final Ref.BooleanRef cancelled;
    public final File file;
    public final Ref.ObjectRef dialog;
    public final View progressView;
    public final ImageView imageView;
    public final ActionDispatcher launcher;
    public final LinkedHashSet pending;

    public PermissionResultCallback(Uri uri, MaterialButton materialButton, MaterialButton cancelMaterialButton, TextView textView, SessionActivity sessionActivity, Ref.BooleanRef cancelled, File file, Ref.ObjectRef dialogRef, View view, ImageView imageView, ActionDispatcher launcher, LinkedHashSet linkedHashSet) {
        this.mode = 0;
        this.uri = uri;
        this.retryButton = materialButton;
        this.cancelButton = cancelMaterialButton;
        this.statusView = textView;
        this.activity = sessionActivity;
        this.cancelled = cancelled;
        this.file = file;
        this.dialog = dialogRef;
        this.progressView = view;
        this.imageView = imageView;
        this.launcher = launcher;
        this.pending = linkedHashSet;
    }

    /**
     * Takes the same fields as the first constructor; only the argument order differs, and that
     * order is what selects mode 1.
     */
    public PermissionResultCallback(MaterialButton materialButton, MaterialButton cancelMaterialButton, TextView textView, SessionActivity sessionActivity, Ref.BooleanRef cancelled, Uri uri, File file, Ref.ObjectRef dialogRef, View view, ImageView imageView, ActionDispatcher launcher, LinkedHashSet linkedHashSet) {
        this.mode = 1;
        this.retryButton = materialButton;
        this.cancelButton = cancelMaterialButton;
        this.statusView = textView;
        this.activity = sessionActivity;
        this.cancelled = cancelled;
        this.uri = uri;
        this.file = file;
        this.dialog = dialogRef;
        this.progressView = view;
        this.imageView = imageView;
        this.launcher = launcher;
        this.pending = linkedHashSet;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.mode) {
            case 0:
                // true means the camera wrote a picture to uri, so the same uri is passed both as
                // the target and as the source.
                if (((Boolean) obj).booleanValue()) {
                    Uri capturedUri = this.uri;
                    Intrinsics.checkNotNull(capturedUri);
                    ConfirmDialogs.startUpload(this.retryButton, this.cancelButton, this.statusView, this.activity, this.cancelled, capturedUri, this.file, this.dialog, this.progressView, this.imageView, this.launcher, this.pending, capturedUri);
                    return;
                }
                return;
            default:
                Uri pickedUri = (Uri) obj;
                // A null uri means nothing was picked, so no upload starts.
                if (pickedUri != null) {
                    Uri targetUri = this.uri;
                    ConfirmDialogs.startUpload(this.retryButton, this.cancelButton, this.statusView, this.activity, this.cancelled, targetUri, this.file, this.dialog, this.progressView, this.imageView, this.launcher, this.pending, pickedUri);
                    return;
                }
                return;
        }
    }
}
