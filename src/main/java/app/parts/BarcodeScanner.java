/*
 * Decodes barcodes from camera frames with one ZXing MultiFormatReader. Its hints are fixed in the
 * constructor: try harder, plus a list of eleven linear and 2D formats. decodeBarcode runs up to
 * three decode passes over the same luminance source and returns the text or null. startCamera
 * asks CameraX for the process camera provider and hands it to a BindTask on the main thread.
 * release unbinds all use cases, drops imageSource and shuts down the executor.
 */
package app.parts;

import android.content.Context;
import android.util.Pair;

import androidx.camera.core.Camera;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import tasks.BindTask;

public final class BarcodeScanner {
    public final Context context;
    public final PreviewView previewView;
    public final Function1 resultListener;
    public ProcessCameraProvider cameraProvider;
    public Camera imageSource;

    /**
     * The one reader is reused for every frame and every pass. decodeWithState keeps the hints set
     * below, while reset() between passes clears state left by a failed attempt.
     */
    public final MultiFormatReader reader = new MultiFormatReader();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BarcodeScanner(LockAwareActivity context, PreviewView previewView, Function1 resultListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(previewView, "view");
        this.context = context;
        this.previewView = previewView;
        this.resultListener = resultListener;
        Pair[] hints = new Pair[]{
                new Pair(DecodeHintType.TRY_HARDER, Boolean.TRUE),
                new Pair(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(new BarcodeFormat[]{
                        BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                        BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                        BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX}))};
        // The capacity from mapCapacity(2) fits the two hints without a resize. A later pair with
        // the same key would replace an earlier one.
        Map map = new LinkedHashMap<>(MapsKt.mapCapacity(2));
        for (Pair hint : hints) {
            map.put(hint.first, hint.second);
        }
        reader.setHints(map);
    }

    public String lastValue = "";
    public long lastTime;

    /**
     * Tries the hybrid binarizer first, then the histogram binarizer, then
     * the inverted image; returns null when no code is found.
     */
    public String decodeBarcode(LuminanceSource image) {
        String value = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(image));
            // If the reader has no readers prepared, setHints(null) builds them before decoding;
            // this check repeats before every attempt because reset() runs between attempts.
            // A hit on the first pass returns at once and skips the histogram and inverted passes.
            return reader.decodeWithState(bitmap).getText();
        } catch (NotFoundException ignored1) {
            // Clears the failed pass's state before trying the global histogram binarizer, which
            // thresholds the whole image at once instead of block by block.
            reader.reset();
            try {
                BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(image));
                value = reader.decodeWithState(bitmap).getText();
            } catch (NotFoundException ignored2) {
                reader.reset();
                try {
                    // The last pass inverts every luminance value, so light codes on a dark
                    // background can still be read.
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new InvertedLuminanceSource(image)));
                    value = reader.decodeWithState(bitmap).getText();
                } catch (NotFoundException ignored3) {
                }
            }
        } catch (Exception ignored) {
        }
        // value is still null when no pass found a code, or when the first pass threw something
        // other than NotFoundException.
        return value;
    }

    public void release() {
        ProcessCameraProvider provider = this.cameraProvider;
        // If no provider has been stored, there is nothing to unbind and this step is skipped.
        if (provider != null) provider.unbindAll();
        this.imageSource = null;
        // After shutdown this executor accepts no new tasks, so it cannot run work for this
        // instance again.
        this.executor.shutdown();
    }

    public void startCamera(LockAwareActivity lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        Context context = this.context;
        // Initialise the shared camera provider once, then bind on the main thread when it is ready.
        ListenableFuture providerFuture = ProcessCameraProvider.getInstance(context);
        // CameraX binds use cases on the main thread, which is why the listener runs on the main
        // executor rather than the future's own thread.
        providerFuture.addListener(new BindTask(providerFuture, this, lifecycleOwner, 4),
                ContextCompat.getMainExecutor(this.context));
    }
}
