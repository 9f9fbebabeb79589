// Stand-in for CameraX's SurfaceRequest.TransformationInfoListener (camera-core, not served).
package camerax;

public interface TransformationListener {
    void onTransformationUpdate(TransformInfo info);
}
