package vision;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.List;

/**
 * Stands for ML Kit's Text.TextBase, whose constructor is package-private: text, box, corner
 * points, language and the matrix the box was mapped with.
 */
public abstract class RecognizedText {
    public final String text;
    public final Rect boundingBox;
    /**
     * Raw List, so the element type is not checked when it is read.
     */
    public final List cornerPoints;
    public final String language;

    /**
     * Stores the references as passed; the cornerPoints list is shared with the caller, not
     * copied.
     */
    protected RecognizedText(String text, Rect boundingBox, List cornerPoints, String language, Matrix matrix) {
        this.text = text;
        this.boundingBox = boundingBox;
        this.cornerPoints = cornerPoints;
        this.language = language;
    }
}
