package app.parts;

import android.content.Context;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import barcode.BarcodeReader;
import barcode.BarcodeType;
import barcode.BinaryImage;
import barcode.HintKey;
import barcode.InvertedSource;
import barcode.LuminanceInput;
import barcode.NoCodeException;
import binarize.HistogramBinarizer;
import binarize.LocalBinarizer;
import camera.CameraRuntime;
import camera.FrameSource;
import collections.CollectionFactory;
import collections.MapsUtil;
import core.Pair;
import executors.CameraExecutors;
import executors.DirectExecutor;
import functions.SelectListener;
import futures.ChainingFuture;
import futures.ContextFunction;
import futures.FunctionAdapter;
import futures.FutureChains;
import lang.Intrinsics;
import promises.Promise;
import tasks.BindTask;
import tasks.ProviderTask;
import util.ContextHelper;
import util.FutureBridge;

/**
 * Owns one barcode reader and one single-thread executor; release() shuts the executor down, so an
 * instance is not reusable after release.
 */
public final class BarcodeScanner {
    public final Context context;
    public final PreviewView previewView;
    public final SelectListener resultListener;
    public ProcessCameraProvider cameraProvider;
    public FrameSource imageSource;

    public final BarcodeReader reader = new BarcodeReader();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Hints are set once here: TRY_HARDER plus a fixed list of eleven formats, so other
     * symbologies are never reported.
     */
    public BarcodeScanner(LockAwareActivity context, PreviewView previewView, SelectListener resultListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(previewView, "view");
        this.context = context;
        this.previewView = previewView;
        this.resultListener = resultListener;
        BarcodeReader reader = this.reader;
        Pair[] hints = new Pair[]{
                new Pair(HintKey.TRY_HARDER, Boolean.TRUE),
                new Pair(HintKey.POSSIBLE_FORMATS, CollectionFactory.asList(new BarcodeType[]{
                        BarcodeType.QR_CODE, BarcodeType.EAN_13, BarcodeType.EAN_8, BarcodeType.UPC_A,
                        BarcodeType.UPC_E, BarcodeType.CODE_128, BarcodeType.CODE_39, BarcodeType.CODE_93,
                        BarcodeType.ITF, BarcodeType.CODABAR, BarcodeType.DATA_MATRIX}))};
        // A LinkedHashMap keeps the hints in the order of the array; capacity is sized for the two
        // entries.
        Map map = new LinkedHashMap<>(MapsUtil.capacityFor(2));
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
    public String decodeBarcode(LuminanceInput image) {
        BarcodeReader reader = this.reader;
        String value = null;
        try {
            BinaryImage bitmap = new BinaryImage(new LocalBinarizer(image));
            // If the reader has no readers prepared, setHints(null) builds them before decoding;
            // this check repeats before every attempt because reset() runs between attempts.
            if (reader.readers == null) reader.setHints(null);
            // A hit on the first pass returns at once and skips the histogram and inverted passes.
            return reader.decode(bitmap).text;
        } catch (NoCodeException ignored1) {
            // The reader is reset after each failed pass so state from that pass does not carry
            // into the next one.
            reader.reset();
            try {
                BinaryImage bitmap = new BinaryImage(new HistogramBinarizer(image));
                if (reader.readers == null) reader.setHints(null);
                value = reader.decode(bitmap).text;
            } catch (NoCodeException ignored2) {
                reader.reset();
                try {
                    // The third pass inverts luminance, for light codes printed on a dark
                    // background.
                    BinaryImage bitmap = new BinaryImage(new LocalBinarizer(new InvertedSource(image)));
                    if (reader.readers == null) reader.setHints(null);
                    value = reader.decode(bitmap).text;
                } catch (NoCodeException ignored3) {
                }
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Safe to call when the provider was never obtained; it stays null until binding sets it.
     */
    public void release() {
        ProcessCameraProvider provider = this.cameraProvider;
        if (provider != null) provider.c();
        this.imageSource = null;
        this.executor.shutdown();
    }

    public void startCamera(LockAwareActivity lifecycleOwner) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        Context context = this.context;
        // Initialise the shared camera provider once, then bind on the main thread when it is ready.
        ProcessCameraProvider provider = ProcessCameraProvider.e;
        Promise initFuture;
        // The init future is created at most once per shared provider, under its lock, so
        // concurrent starts reuse the same future.
        synchronized (provider.a) {
            initFuture = provider.b;
            if (initFuture == null) {
                CameraRuntime runtime = new CameraRuntime(context);
                initFuture = FutureBridge.create(new ProviderTask(provider, 2, runtime));
                provider.b = initFuture;
            }
        }
        ContextFunction withContext = new ContextFunction(11, context);
        DirectExecutor direct = CameraExecutors.direct();
        ChainingFuture providerFuture = FutureChains.transform(initFuture, new FunctionAdapter(1, withContext), direct);
        // Binding runs on the main executor because it uses the lifecycle owner and preview view.
        providerFuture.addListener(new BindTask(providerFuture, this, lifecycleOwner, 4),
                ContextHelper.mainExecutor(this.context));
    }
}
