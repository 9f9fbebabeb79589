// Stand-in for CameraX's androidx.camera.core.ImageInfo (camera-core, not served by any registry): only the
// members the app calls.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
