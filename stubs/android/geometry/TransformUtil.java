// Stand-in for CameraX's internal TransformUtils (camera-core, not served): only the member read.
package geometry;

import android.graphics.RectF;

public final class TransformUtil {
    /** The normalized device coordinates rectangle, (-1, -1) to (1, 1). */
    public static final RectF normalizedRect = new RectF(-1, -1, 1, 1);
}
