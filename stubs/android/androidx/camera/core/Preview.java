// Stand-in for CameraX's androidx.camera.core.Preview (camera-core, not served by any registry): only the
// members the app calls. The stand-in camera draws nothing; the surface provider is only kept.
package androidx.camera.core;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
