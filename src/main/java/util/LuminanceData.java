package util;

import com.google.zxing.PlanarYUVLuminanceSource;

/** Builds the ZXing luminance source of one camera frame from its Y plane. */
public final class LuminanceData {
    private LuminanceData() {
    }

    /**
     * The Y plane rows may be wider than the image ({@code rowStride}); a frame taken at 90 or 270 degrees
     * is turned upright, so codes read in the orientation the user sees them.
     */
    public static PlanarYUVLuminanceSource fromPlane(byte[] bytes, int rowStride, int width, int height, int rotationDegrees) {
        // Only 90 and 270 swap the axes; 0, 180 and any other value keep the frame as it is.
        if (rotationDegrees != 90 && rotationDegrees != 270) {
            // rowStride is the data width, so padding bytes at row ends are skipped by the width
            // by height crop.
            return new PlanarYUVLuminanceSource(bytes, rowStride, height, 0, 0, width, height, false);
        }
        // The rotated buffer has no padding: its rows are exactly height bytes long.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte value = bytes[y * rowStride + x];
                if (rotationDegrees == 90) {
                    // Clockwise turn: pixel (x, y) goes to row x, column height-1-y; with width 4
                    // and height 3, (0, 0) lands at index 2.
                    rotated[x * height + (height - 1 - y)] = value;
                } else {
                    // Counter-clockwise turn: pixel (x, y) goes to row width-1-x, column y; with
                    // width 4 and height 3, (0, 0) lands at index 9.
                    rotated[(width - 1 - x) * height + y] = value;
                }
            }
        }
        // Width and height swap, and the new row stride equals the old height.
        return new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
    }
}
