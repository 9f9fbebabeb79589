// Stand-in for CameraX's androidx.camera.core.Camera (camera-core, not served by any registry): only the
// members the app calls.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();
}
