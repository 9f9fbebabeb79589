package shape;

import com.google.android.material.shape.ShapePath;

import util.EdgeAnimator;

/** Rounded corner (Material RoundedCornerTreatment): a quarter arc of the given radius. */
public final class DefaultEdgeAnimator extends EdgeAnimator {
    @Override
    public void applyAnimation(ShapePath path, float first, float second) {
        float radius = first * second;
        path.reset(0, radius, 180, 90);
        path.addArc(0, 0, 2 * radius, 2 * radius, 180, 90);
    }
}
