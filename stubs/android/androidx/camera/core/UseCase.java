// Stand-in for CameraX's androidx.camera.core.UseCase (camera-core, not served by any registry): the common
// base of Preview and ImageAnalysis, no members of its own.
package androidx.camera.core;

public abstract class UseCase {
}
