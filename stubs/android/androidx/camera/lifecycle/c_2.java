// Stand-in for the shared instance of CameraX's ProcessCameraProvider (camera-lifecycle, not served): members used.
package androidx.camera.lifecycle;

import camerax.CameraCore;

public final class c_2 {
    public static final c_2 e = new c_2();
    /** The camera core the provider works with. */
    public CameraCore d;
}
