// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (camera-core, not served by any registry): only the
// members the app calls. The camera is a device, so this stand-in plays its part: while bound and its lifecycle
// owner is started, it feeds the analyzer YUV_420_888 frames made from the image file named by the system
// property "piecesdz.camera.image" (a PNG holding a QR code or barcode; its luminance becomes the Y plane).
// With no such setting, or an unreadable file, no frames come. As with STRATEGY_KEEP_ONLY_LATEST, a new frame
// is offered only after the analyzer closed the previous one.
package androidx.camera.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;
    /** The setting naming the image file the stand-in camera films. */
    public static final String IMAGE_PROPERTY = "piecesdz.camera.image";
    static final long FRAME_MILLIS = 100;

    private final AtomicBoolean frameOut = new AtomicBoolean();
    private volatile Executor executor;
    private volatile Analyzer analyzer;
    private ScheduledExecutorService sensor;
    private String loadedPath;
    private long loadedStamp;
    private byte[] luma;
    private int width;
    private int height;

    ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        this.analyzer = null;
    }

    /** Called by the stand-in ProcessCameraProvider when this use case is bound. */
    public synchronized void attach(LifecycleOwner owner) {
        if (sensor != null) return;
        sensor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "camera-standin");
            t.setDaemon(true);
            return t;
        });
        sensor.scheduleWithFixedDelay(() -> offerFrame(owner), 0, FRAME_MILLIS, TimeUnit.MILLISECONDS);
    }

    /** Called by the stand-in ProcessCameraProvider when this use case is unbound. */
    public synchronized void detach() {
        if (sensor != null) sensor.shutdownNow();
        sensor = null;
    }

    private void offerFrame(LifecycleOwner owner) {
        Analyzer target = analyzer;
        Executor exec = executor;
        if (target == null || exec == null || frameOut.get()) return;
        if (!owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;
        ImageProxy frame = nextFrame();
        if (frame == null) return;
        frameOut.set(true);
        try {
            exec.execute(() -> target.analyze(frame));
        } catch (RejectedExecutionException e) {
            frameOut.set(false);
        }
    }

    private ImageProxy nextFrame() {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || path.isEmpty()) return null;
        File file = new File(path);
        if (!path.equals(loadedPath) || file.lastModified() != loadedStamp) {
            loadedPath = path;
            loadedStamp = file.lastModified();
            luma = null;
            try {
                BufferedImage image = ImageIO.read(file);
                if (image != null) {
                    width = image.getWidth();
                    height = image.getHeight();
                    luma = new byte[width * height];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int argb = image.getRGB(x, y);
                            int a = argb >>> 24;
                            int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
                            int l = (r * 306 + g * 601 + b * 117) >> 10;
                            // Transparent pixels film as white paper.
                            luma[y * width + x] = (byte) ((l * a + 255 * (255 - a)) / 255);
                        }
                    }
                }
            } catch (Exception e) {
                luma = null;
            }
        }
        return luma == null ? null : new Frame(luma.clone(), width, height);
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        /** The stand-in always keeps only the latest frame. */
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }

    private final class Frame implements ImageProxy, ImageInfo {
        private final int frameWidth;
        private final int frameHeight;
        private final PlaneProxy[] planes;

        Frame(byte[] y, int width, int height) {
            this.frameWidth = width;
            this.frameHeight = height;
            byte[] chroma = new byte[((width + 1) / 2) * ((height + 1) / 2)];
            // Chroma is a flat 128 (no colour), where a real camera fills U and V from the scene.
            Arrays.fill(chroma, (byte) 128);
            this.planes = new PlaneProxy[]{plane(y, width), plane(chroma, (width + 1) / 2),
                    plane(chroma.clone(), (width + 1) / 2)};
        }

        private PlaneProxy plane(byte[] data, int rowStride) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            return new PlaneProxy() {
                public int getRowStride() { return rowStride; }
                public int getPixelStride() { return 1; }
                public ByteBuffer getBuffer() { return buffer; }
            };
        }

        public void close() { frameOut.set(false); }
        public int getWidth() { return frameWidth; }
        public int getHeight() { return frameHeight; }
        public PlaneProxy[] getPlanes() { return planes; }
        public ImageInfo getImageInfo() { return this; }
        /**
         * Always 0 in this stub; CameraX reports the rotation needed to make the frame upright.
         */
        public int getRotationDegrees() { return 0; }
    }
}
