package shape;

import com.google.android.material.shape.ShapePath;

import util.EdgeAnimator;

/** Cut corner (Material CutCornerTreatment): a straight line across the corner. */
public final class SecondaryEdgeAnimator extends EdgeAnimator {
    @Override
    public void applyAnimation(ShapePath path, float first, float second) {
        float size = first * second;
        path.reset(0, size, 180, 90);
        path.lineTo(size, 0);
    }
}
