package util;

import shape.OutlinePath;

/**
 * Instances are chosen by EdgeHelper.createAnimator.
 */
public abstract class EdgeAnimator {

    public abstract void applyAnimation(OutlinePath path, float first, float second);

}
