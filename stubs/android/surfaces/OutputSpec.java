// Stand-in for CameraX's internal SurfaceProcessorNode.OutConfig (camera-core processing, not served): members read.
package surfaces;

public class OutputSpec {
    public int rotationDegrees;
    public boolean mirrored;
}
