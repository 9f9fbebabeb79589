// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (camera-lifecycle, not served by any
// registry): only the members the app calls. One process-wide provider, ready at once; binding starts the stand-in
// camera's frames (see ImageAnalysis), unbinding or the owner's destruction stops them.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(INSTANCE);
            return "ProcessCameraProvider-initialize";
        });
    }

    /**
     * The selector is ignored here; CameraX picks the camera by it and throws if none matches.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            synchronized (bound) {
                if (bound.contains(useCase)) continue;
                bound.add(useCase);
            }
            if (useCase instanceof ImageAnalysis) ((ImageAnalysis) useCase).attach(owner);
        }
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner source) {
                unbind(useCases);
            }
        });
        // The stand-in camera has no torch to light: enableTorch just completes.
        CameraControl control = enable -> CallbackToFutureAdapter.getFuture(completer -> completer.set(null));
        return () -> control;
    }

    private void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            synchronized (bound) {
                bound.remove(useCase);
            }
            if (useCase instanceof ImageAnalysis) ((ImageAnalysis) useCase).detach();
        }
    }

    public void unbindAll() {
        UseCase[] all;
        synchronized (bound) {
            all = bound.toArray(new UseCase[0]);
        }
        unbind(all);
    }
}
