// Stand-in for CameraX's SurfaceRequest.TransformationInfo (camera-core, not served): only the members read.
package camerax;

public class TransformInfo {
    public int rotationDegrees;
}
