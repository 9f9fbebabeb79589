package shape;

import com.google.android.material.shape.MaterialShapeDrawable;

/** A MaterialShapeDrawable whose state EdgeHelper can read; refresh applies the parent elevation. */
public class ElevationDrawable extends MaterialShapeDrawable {
    public final DrawableState state = new DrawableState();

    public void refresh() {
        setParentAbsoluteElevation(state.parentElevation);
    }
}
