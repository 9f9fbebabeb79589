// Stand-in for CameraX's ImageProxy as handed out by an ImageReaderProxy (camera-core, not served).
package camerax;

import androidx.camera.core.ImageProxy;

public interface CameraImage extends ImageProxy {
}
