// Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener (camera-core, not served).
package imagereader;

public interface ImageAvailableListener {
    void onImageAvailable(ImageSource image);
}
