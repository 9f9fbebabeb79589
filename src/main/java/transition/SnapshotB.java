/*
 * Final RecognizedText subclass whose one constructor passes its strings, Rect, List and Matrix
 * straight through.
 */
package transition;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.List;

import vision.RecognizedText;

public final class SnapshotB extends RecognizedText {
    public SnapshotB(String str, Rect rect, List list, String str2, Matrix matrix) {
        super(str, rect, list, str2, matrix);
    }
}
