// Stand-in for CameraX camera2's internal ZslControlImpl (camera-camera2, not served): only the members called.
package camera2;

import camerax.CameraImage;

public class ZeroShutterLagControl {
    public final RingBuffer imageBuffer = new RingBuffer();

    /** Stands for CameraX's ZslRingBuffer. */
    public static class RingBuffer {
        public void enqueue(CameraImage image) {
        }
    }
}
