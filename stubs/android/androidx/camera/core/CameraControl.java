// Stand-in for CameraX's androidx.camera.core.CameraControl (camera-core, not served by any registry): only
// the members the app calls.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);
}
