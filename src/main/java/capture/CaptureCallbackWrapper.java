package capture;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Stands for camera2's CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper (library internal):
 * the wrapped callback that DispatchRunnable2 mode 1 forwards to.
 */
public class CaptureCallbackWrapper {
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureCallbackWrapper(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
