// Stand-in for CameraX's ImageReaderProxy (camera-core, not served): only the member called.
package imagereader;

import camerax.CameraImage;

public interface ImageSource {
    /** The newest image, or null when none is waiting. */
    CameraImage acquireLatestImage();
}
