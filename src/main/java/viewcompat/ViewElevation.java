/*
 * Exposes a view's elevation as a static call that goes straight to ViewCompat. The class is never
 * instantiated.
 */
package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

/** Stands for ViewCompat's elevation getter. */
public final class ViewElevation {
    private ViewElevation() {
    }

    public static float getElevation(View view) {
        return ViewCompat.getElevation(view);
    }
}
