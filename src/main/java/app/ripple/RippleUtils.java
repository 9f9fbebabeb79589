/*
 * Colour-state helpers for ripples. hasEnabledAndActive tests whether a state set is both enabled
 * and active. ensureVisibleDefault puts a transparent list in place of null. On API 27 and lower
 * it also logs a warning when the default colour is transparent but the enabled-pressed colour is
 * not.
 */
package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

public abstract class RippleUtils {
    public static final String CLASS_NAME = RippleUtils.class.getSimpleName();
    // android.R.attr.state_enabled, android.R.attr.state_pressed
    public static final int[] ENABLED_PRESSED_STATE = new int[]{16842910, 16842919};

    public static boolean hasEnabledAndActive(int[] stateSet) {
        boolean hasEnabled = false;
        boolean hasActive = false;
        int[] states = stateSet;
        int count = stateSet.length;

        // Order does not matter and other states are ignored. Example: {enabled, pressed} gives
        // true; {pressed} alone or {enabled} alone gives false.
        for (int index = 0; index < count; ++index) {
            int state = states[index];
            // enabled; focused, pressed or hovered
            if (state == 16842910) {
                hasEnabled = true;
            } else if (state == 16842908 || state == 16842919 || state == 16843623) {
                hasActive = true;
            }
        }

        return hasEnabled && hasActive;
    }

    public static ColorStateList ensureVisibleDefault(ColorStateList cSL) {
        if (cSL == null) {
            return ColorStateList.valueOf(0);
        } else {
            // This only warns; the list is returned unchanged either way.
            if (Build.VERSION.SDK_INT <= 27 && Color.alpha(cSL.getDefaultColor()) == 0 && Color.alpha(cSL.getColorForState(ENABLED_PRESSED_STATE, 0)) != 0) {
                Log.w(CLASS_NAME, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
            }

            return cSL;
        }
    }
}
