package graphics;

import android.graphics.drawable.Drawable;

/** Stands for androidx.core DrawableCompat.Api21Impl (package-private in the library). */
public final class TintUtils {
    private TintUtils() {
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
