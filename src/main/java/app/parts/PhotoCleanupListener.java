/*
 * Cleans up after the photo dialog closes, in a fixed order: it sets the dialog state flag, calls
 * b() on each of the three launchers, deletes the temporary file, may remove the held photo, and
 * then runs onDone. The held photo is deleted only while pendingState.K is false and i3.g_2.a
 * accepts its parent folder's canonical path against the app's part-photos folder, so files
 * elsewhere are left alone. Any throwable, including an IOException from getCanonicalPath,
 * propagates unchanged and skips onDone.
 */
package app.parts;

import android.content.DialogInterface;

import dz.compos.piecesdz.SessionActivity;

import java.io.File;

/**
 * Dismiss listener for the photo dialog. It marks the dialog as dismissed, unregisters the three
 * launchers and deletes the temporary file. Unless the pending flag is set, the held photo is also
 * deleted when its folder is the "part-photos" store. Finally onDone runs.
 */
public final class PhotoCleanupListener implements DialogInterface.OnDismissListener {

    public final i3.j_2 dialogState;
    public final androidx.activity.result.c_2 cameraLauncher;
    public final androidx.activity.result.c_2 galleryLauncher;
    public final androidx.activity.result.c_2 cropLauncher;
    public final File tempFile;
    public final i3.j_2 pendingState;
    public final SessionActivity activity;
    public final i3.l_2 fileHolder;
    public final SessionDialogAction onDone;

    public PhotoCleanupListener(i3.j_2 dialogState, androidx.activity.result.c_2 cameraLauncher,
                               androidx.activity.result.c_2 galleryLauncher, androidx.activity.result.c_2 cropLauncher,
                               File tempFile, i3.j_2 pendingState, SessionActivity activity,
                               i3.l_2 fileHolder, SessionDialogAction onDone) {
        this.dialogState = dialogState;
        this.cameraLauncher = cameraLauncher;
        this.galleryLauncher = galleryLauncher;
        this.cropLauncher = cropLauncher;
        this.tempFile = tempFile;
        this.pendingState = pendingState;
        this.activity = activity;
        this.fileHolder = fileHolder;
        this.onDone = onDone;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        try {
            dialogState.K = true;
            cameraLauncher.b();
            galleryLauncher.b();
            cropLauncher.b();
            File photo = tempFile;
            {
                // The boolean result of delete is ignored, so a missing temp file is not an error.
                photo.delete();
            }
            if (!pendingState.K) {
                {
                    File carried = (File) fileHolder.L;
                    String carriedPath = null;
                    if (carried != null) {
                        carriedPath = carried.getPath();
                    }
                    // A null held file or an empty path skips the deletion entirely.
                    if (carriedPath != null && carriedPath.length() != 0) {
                        File carriedFile = new File(carriedPath);
                        File carriedDir = carriedFile.getParentFile();
                        // A path with no parent yields null here, and that null goes to the
                        // comparison as it is.
                        String partDir = carriedDir != null ? carriedDir.getCanonicalPath() : null;
                        File storeDir = new File(this.activity.getFilesDir(), "part-photos");
                        storeDir.mkdirs();
                        if (i3.g_2.a(partDir, storeDir.getCanonicalPath())) {
                            carriedFile.delete();
                        }
                    }
                }
            }
            onDone.run();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
