/*
 * Abstract hook that animates a ShapePath from two float values.
 */
package util;

import com.google.android.material.shape.ShapePath;

public abstract class EdgeAnimator {

    public abstract void applyAnimation(ShapePath path, float first, float second);

}
