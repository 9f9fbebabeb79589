// Stand-in for CameraX's internal androidx.camera.core.CameraX (camera-core, not served): only the members called.
package camerax;

import com.google.common.util.concurrent.ListenableFuture;

public class CameraCore {
    /** Completes when the camera core is initialised. */
    public ListenableFuture initFuture;
}
