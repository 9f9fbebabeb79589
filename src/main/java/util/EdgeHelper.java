/*
 * Chooses an edge animator, and keeps an elevation drawable's parent elevation in step with the
 * elevations of its view's ancestors.
 */
package util;

import android.view.View;
import android.view.ViewParent;

import overlay.ElevationOverlay;
import shape.DefaultEdgeAnimator;
import shape.DrawableState;
import shape.ElevationDrawable;
import shape.SecondaryEdgeAnimator;
import viewcompat.ViewElevation;
import viewcompat.ViewHelpers;

import java.util.WeakHashMap;

public abstract class EdgeHelper {

    /**
     * Only 1 selects SecondaryEdgeAnimator; 0 and every other value fall back to
     * DefaultEdgeAnimator.
     */
    public static EdgeAnimator createAnimator(int edge) {
        if (edge == 0) {
            return new DefaultEdgeAnimator();
        } else if (edge == 1) {
            return new SecondaryEdgeAnimator();
        } else {
            return new DefaultEdgeAnimator();
        }
    }

    /**
     * Sums the elevation of every View ancestor up the parent chain and calls refresh only when
     * that total differs from the stored one. Nothing happens when there is no overlay or it is
     * disabled.
     */
    public static void updateParentOffset(View view, ElevationDrawable vh) {
        ElevationOverlay mw = vh.state.overlay;
        if (mw == null || !mw.enabled) return;
        float offsetX = 0;
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            View parentView = (View) parent;
            WeakHashMap weakHashMap = ViewHelpers.viewMap;
            offsetX += ViewElevation.getElevation(parentView);
            parent = parent.getParent();
        }
        DrawableState s = vh.state;
        if (s.parentElevation != offsetX) {
            s.parentElevation = offsetX;
            vh.refresh();
        }
    }
}
