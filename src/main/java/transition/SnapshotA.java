/*
 * Final RecognizedText subclass whose one constructor passes all five arguments, matrix included,
 * unchanged.
 */
package transition;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.List;

import vision.RecognizedText;

public final class SnapshotA extends RecognizedText {
    public SnapshotA(String str, Rect rect, List list, String str2, Matrix matrix) {
        super(str, rect, list, str2, matrix);
    }
}
