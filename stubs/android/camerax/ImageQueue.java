// Stand-in for CameraX's internal image reader that counts the images it hands on (camera-core, not served).
package camerax;

import imagereader.ImageSource;

public class ImageQueue {
    public final Object lock = new Object();
    /** Images taken from the reader and not yet released; guarded by lock. */
    public int pendingCount;

    public void handleImage(ImageSource image) {
    }
}
