package app.parts;

import android.view.View;

/**
 * Camera button handler: action 0 requests the camera permission, any other action toggles the
 * flash.
 */
public final class CameraControlListener implements View.OnClickListener {
    public final int action;
    public final CameraController camera;

    public CameraControlListener(CameraController cameraController, int i) {
        this.action = i;
        this.camera = cameraController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.camera.permissionLauncher.a("android.permission.CAMERA");
                return;
            default:
                CameraController controller = this.camera;
                // The flag flips even when no camera is bound, so the next bind can apply the
                // stored state.
                controller.flashOn = !controller.flashOn;
                CameraSession cameraSession = controller.cameraUseCase;
                w.j_2 imageSource;
                y.p_2 cameraControl;
                if (cameraSession != null && (imageSource = cameraSession.imageSource) != null && (cameraControl = imageSource.a()) != null) {
                    cameraControl.l(controller.flashOn);
                }
                return;
        }
    }
}
