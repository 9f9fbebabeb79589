/*
 * Click handler shared by two CameraPanel controls and chosen by the action code. Code 0 asks for
 * the camera permission through the panel's launcher, and any other value toggles the torch.
 */
package app.parts;

import android.view.View;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;

public final class CameraControlListener implements View.OnClickListener {
    public final int action;
    public final CameraPanel camera;

    public CameraControlListener(CameraPanel cameraController, int i) {
        this.action = i;
        this.camera = cameraController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.camera.permissionLauncher.launch("android.permission.CAMERA");
                return;
            default:
                CameraPanel controller = this.camera;
                // The flag flips before the camera chain is checked, so with no bound camera only
                // the stored state changes.
                controller.flashOn = !controller.flashOn;
                BarcodeScanner cameraSession = controller.cameraUseCase;
                Camera imageSource;
                CameraControl cameraControl;
                // Each link in the chain (session, camera, control) may be null, and if any one
                // is, enableTorch is skipped.
                if (cameraSession != null && (imageSource = cameraSession.imageSource) != null && (cameraControl = imageSource.getCameraControl()) != null) {
                    cameraControl.enableTorch(controller.flashOn);
                }
                return;
        }
    }
}
