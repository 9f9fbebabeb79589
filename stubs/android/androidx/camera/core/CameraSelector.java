// Stand-in for CameraX's androidx.camera.core.CameraSelector (camera-core, not served by any registry):
// only the members the app calls.
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
