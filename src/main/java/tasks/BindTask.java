package tasks;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import app.parts.BarcodeScanner;
import app.parts.LockAwareActivity;
import futures.SwitchingCallback;

/**
 * The camera bind step of {@link BarcodeScanner#startCamera}: runs on the main thread once the camera
 * provider is ready, binds a preview and the barcode analyzer (kind 7) to the owner's lifecycle.
 */
public final class BindTask implements Runnable {
    public final ListenableFuture providerFuture;
    public final BarcodeScanner scanner;
    public final LockAwareActivity owner;
    public final int kind;

    public BindTask(ListenableFuture providerFuture, BarcodeScanner scanner, LockAwareActivity owner, int kind) {
        this.providerFuture = providerFuture;
        this.scanner = scanner;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A scanner released before the provider was ready binds nothing.
        if (scanner.executor.isShutdown()) return;
        try {
            ProcessCameraProvider provider = (ProcessCameraProvider) providerFuture.get();
            scanner.cameraProvider = provider;
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(scanner.previewView.getSurfaceProvider());
            ImageAnalysis analysis = new ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
            analysis.setAnalyzer(scanner.executor, new SwitchingCallback(7, scanner));
            provider.unbindAll();
            scanner.imageSource = provider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
        } catch (Exception e) {
            android.util.Log.e("BarcodeScanner", "Camera bind failed", e);
        }
    }
}
