package util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import widget.DrawableManager;

public abstract class DrawableLoader {
    /**
     * Delegates to the shared DrawableManager instance.
     */
    public static Drawable loadDrawable(Context context, int resId) {
        return DrawableManager.getInstance().getDrawable(context, resId);
    }

}
