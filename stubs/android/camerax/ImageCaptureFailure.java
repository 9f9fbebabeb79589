// Stand-in for CameraX's ImageCaptureException (camera-core, not served): only the constructor called.
package camerax;

public class ImageCaptureFailure extends Exception {
    public ImageCaptureFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
