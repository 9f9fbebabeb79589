/*
 * Fetches a drawable by resource ID by passing the context and ID straight to
 * AppCompatResources.getDrawable.
 */
package util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public abstract class DrawableLoader {
    /**
     * Delegates to AppCompatResources.
     */
    public static Drawable loadDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

}
