// Stand-in for CameraX's internal SurfaceEdge (camera-core processing, not served): only the member called.
package surfaces;

public class ClientRecord {
    /**
     * Empty here; CameraX's SurfaceEdge records the rotation and reports the change.
     */
    public void setRotation(int rotationDegrees, int targetRotation) {
    }
}
