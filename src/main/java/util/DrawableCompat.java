/*
 * Static helper that forwards tinting a Drawable to TintUtils.setTint, arguments unchanged.
 */
package util;

import android.graphics.drawable.Drawable;

import graphics.TintUtils;

public abstract class DrawableCompat {
    public static void setTint(Drawable drawable, int tint) {
        TintUtils.setTint(drawable, tint);
    }
}
