/*
 * Callbacks for dragging a child View: subclasses decide capture, clamp positions on both axes,
 * and react to position, state and release events. Unless overridden, onViewCaptured does nothing
 * and both drag-range getters return 0.
 */
package util;

import android.view.View;

public abstract class ViewDragCallback {
    public abstract int clampViewPositionVertical(View view, int top);

    public abstract void onViewDragStateChanged(int state);

    public abstract void onViewPositionChanged(View changedView, int left, int top);

    public abstract void onViewReleased(View releasedChild, float xvel, float yvel);

    public abstract boolean tryCaptureView(View child, int pointerId);

    public void onViewCaptured(View capturedChild, int activePointerId) {
    }

    public abstract int clampViewPositionHorizontal(View child, int left);

    public int getViewHorizontalDragRange(View child) {
        return 0;
    }

    public int getViewVerticalDragRange() {
        return 0;
    }
}
