// Stand-in for CameraX camera2's internal Camera2CameraControlImpl (camera-camera2, not served): only the members called.
package camera2;

import java.util.concurrent.Executor;

public class CaptureSessionController {
    /** The camera's sequential executor. */
    public Executor executor;
}
