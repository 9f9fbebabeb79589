package ui.scroll;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import tasks.IndexedRunnable;
import widget.PopupListView;

import java.util.WeakHashMap;

import viewcompat.ViewHelpers;

// Scrolls the list while a touch is dragged into the edge region of the touched view.
public final class EdgeAutoScroller implements View.OnTouchListener {

    // Indices into the per-dimension arrays.
    private static final int SCROLL_HORIZONTAL = 0;
    private static final int SCROLL_VERTICAL = 1;

    // Edge modes, see computeRelativeEdge.
    private static final int EDGE_MODE_INSIDE = 0;
    private static final int EDGE_MODE_HOVERING = 1;
    private static final int EDGE_MODE_OUTSIDE = 2;

    public static final int tapTimeout;
    static {
        tapTimeout = ViewConfiguration.getTapTimeout();
    }

    // Delay between posting the scroll runnable and honoring it, allowing a tap to be passed along.
    public final int tapDelay;

    public final PopupListView targetView;
    // The list that is checked for whether it can scroll any further.
    public final PopupListView scrollableView;
    public final ScrollState scroller;
    public final AccelerateInterpolator interpolator;

    // The edge region as a ratio of the touched view dimension.
    public final float[] edgeRatio;
    // The maximum dimension of the edge region in pixels.
    public final float[] maxEdge;

    public final float[] accelerationScale;
    // The minimum and maximum velocities.
    public final float[] minVelocity;
    public final float[] maxVelocity;

    // The behavior when entering the edge region. Determines how the coordinate within the edge
    // region is computed, which is then used to determine the actual velocity.
    public final int edgeMode;

    // Whether the scroller is enabled, or touch events are passed along.
    public boolean enabled;
    // Set when a pointer goes down.
    public boolean touchDown;
    // Set when a scroll starts; while set, stopping only clears active.
    public boolean scrolling;
    // Whether a scroll is in progress.
    public boolean active;
    // Whether the scroll runnable has already been posted or run for this touch.
    public boolean runnablePosted;
    public IndexedRunnable postRunnable;

    /**
     * Constructs the auto scroller for the given list, which is both the view that gets scrolled
     * and the reference size for the velocities.
     */
    public EdgeAutoScroller(PopupListView view) {
        ScrollState state = new ScrollState();
        state.startTime = Long.MIN_VALUE;
        state.stopTime = -1L;
        state.deltaTime = 0L;
        scroller = state;
        interpolator = new AccelerateInterpolator();
        edgeRatio = new float[]{0f, 0f};
        maxEdge = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        accelerationScale = new float[]{0f, 0f};
        minVelocity = new float[]{0f, 0f};
        maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};

        targetView = view;

        float density = Resources.getSystem().getDisplayMetrics().density;
        // Rounds 1575 scaled by density to whole pixels, then divides by 1000; at density 2 this
        // gives 3.15. Line 93 gives 0.63 from 315 the same way.
        float velocity = (int) (1575 * density + .5f) / 1000f;
        maxVelocity[SCROLL_HORIZONTAL] = velocity;
        maxVelocity[SCROLL_VERTICAL] = velocity;
        velocity = (int) (315 * density + .5f) / 1000f;
        minVelocity[SCROLL_HORIZONTAL] = velocity;
        minVelocity[SCROLL_VERTICAL] = velocity;
        edgeMode = EDGE_MODE_HOVERING;

        maxEdge[SCROLL_HORIZONTAL] = Float.MAX_VALUE;
        maxEdge[SCROLL_VERTICAL] = Float.MAX_VALUE;

        // Each edge region spans a fifth of the touched view; with maxEdge left at Float.MAX_VALUE
        // the ratio alone decides its size.
        edgeRatio[SCROLL_HORIZONTAL] = .2f;
        edgeRatio[SCROLL_VERTICAL] = .2f;

        // Base speed is this factor times the target view dimension, e.g. a 500 px high list gives
        // 0.5 before clamping.
        accelerationScale[SCROLL_HORIZONTAL] = .001f;
        accelerationScale[SCROLL_VERTICAL] = .001f;

        tapDelay = tapTimeout;

        scroller.rampUpDuration = 500;
        scroller.rampDownDuration = 500;
        scrollableView = view;
    }

    /**
     * Returns a value between {@code max} and {@code min}, inclusive. The primary purpose of this
     * method is to prevent excessively large or small values.
     */
    public static float clamp(float v, float min, float max) {
        if (v > max) {
            return max;
        }
        if (v < min) {
            return min;
        }
        return v;
    }

    /**
     * Computes the velocity for one dimension. The edge is the ratio times the dimension, but at
     * most the maximum edge. The relative edge positions of both sides are interpolated, and the
     * result is scaled by the view size and clamped between the minimum and maximum velocity.
     * Returns {@code 0} outside the edge regions.
     */
    public final float computeVelocity(float position, float width, float viewWidth, int dimension) {
        // Example: height 500 and ratio 0.2 give an edge of 100.
        float edge = edgeRatio[dimension] * width;
        // Limits the size of the edge to the given dimension.
        edge = clamp(edge, 0, maxEdge[dimension]);

        // a measures depth into the leading edge, b into the trailing edge; at most one is nonzero
        // unless the two regions overlap.
        float a = computeRelativeEdge(position, edge);
        float b = computeRelativeEdge(width - position, edge);
        // Negative near the start, positive near the end. Example: position 20 of 500 with edge
        // 100 gives a = 0.8, b = 0, so -0.8.
        float relativeEdge = b - a;

        float scale = 0;
        if (relativeEdge < 0) {
            // The default AccelerateInterpolator squares its input, so -0.8 becomes -0.64. The
            // sign is kept outside so the curve acts on the magnitude.
            scale = -interpolator.getInterpolation(-relativeEdge);
            scale = clamp(scale, -1, 1);
        } else if (relativeEdge > 0) {
            scale = interpolator.getInterpolation(relativeEdge);
            scale = clamp(scale, -1, 1);
        }

        // Outside the edge regions the result must stay 0; clamping would otherwise raise it to
        // the minimum velocity.
        if (scale == 0) {
            return 0;
        }

        float as = accelerationScale[dimension];
        float min = minVelocity[dimension];
        float max = maxVelocity[dimension];

        float velocity = as * viewWidth;

        if (scale > 0) {
            // Continuing the example: 0.64 * 0.5 = 0.32, which is raised to the minimum of 0.63 at
            // density 2.
            return clamp(scale * velocity, min, max);
        } else {
            return -clamp(-scale * velocity, min, max);
        }
    }

    /**
     * Computes how far the position lies into the edge region, depending on the edge mode.
     * Returns 0 when the position is not in the region.
     */
    public final float computeRelativeEdge(float pos, float edge) {
        // Guards the division by edge below.
        if (edge == 0) {
            return 0;
        }

        switch (edgeMode) {
            case EDGE_MODE_INSIDE:
            case EDGE_MODE_HOVERING:
                if (pos < edge) {
                    if (pos >= 0) {
                        return 1 - pos / edge;
                    } else if (active && edgeMode == EDGE_MODE_HOVERING) {
                        return 1;
                    }
                }
                break;
            case EDGE_MODE_OUTSIDE:
                if (pos < 0) {
                    // Grows with distance outside the view, reaching 1 one edge length out; larger
                    // values are clamped after interpolation in computeVelocity.
                    return pos / -edge;
                }
                break;
        }

        return 0;
    }

    /**
     * Stops the scroll. While {@code scrolling} is set, only {@code active} is cleared; otherwise
     * the scroller records the elapsed ramp-down time, the current value and the stop time.
     */
    public final void animateScroll() {
        boolean cancel = scrolling;

        if (cancel) {
            active = false;
        } else {
            long t = AnimationUtils.currentAnimationTimeMillis();
            int delta = (int) (t - scroller.startTime);
            // Limits the recorded ramp-down to between 0 and rampDownDuration milliseconds.
            delta = delta > scroller.rampDownDuration ? scroller.rampDownDuration : (delta < 0 ? 0 : delta);

            scroller.effectiveRampDown = delta;
            scroller.stopValue = scroller.getValueAt(t);
            scroller.stopTime = t;
        }
    }

    /**
     * Returns whether the list can scroll any further in the direction of the vertical velocity.
     */
    public final boolean canScrollInDirection() {
        ScrollState scroller = this.scroller;
        float velocity = scroller.targetVelocityY;
        // Sign of the vertical velocity. A zero velocity gives NaN here, which casts to 0 and
        // returns false.
        int direction = (int) (velocity / Math.abs(velocity));
        float horizontalSpeed = Math.abs(scroller.targetVelocityX);

        int dxInt = direction;
        if (dxInt == 0) {
            return false;
        }

        PopupListView view = scrollableView;

        int itemCount = view.getCount();
        if (itemCount == 0) {
            return false;
        }

        int childCount = view.getChildCount();
        int firstPosition = view.getFirstVisiblePosition();
        // One past the adapter position of the last attached child.
        int lastPosition = firstPosition + childCount;

        if (dxInt > 0) {
            // Check if the last view is visible
            if (lastPosition < itemCount) {
                return true;
            } else {
                View lastView = view.getChildAt(childCount - 1);
                int lastViewEdge = lastView.getBottom();
                // Content continues below when the last child extends past the list's bottom.
                return lastViewEdge > view.getHeight();
            }
        } else if (dxInt < 0) {
            // Check if the first view is visible
            if (firstPosition > 0) {
                return true;
            } else {
                View firstView = view.getChildAt(0);
                int firstViewEdge = firstView.getTop();
                // Content continues above when the first child is partly above the top.
                return firstViewEdge < 0;
            }
        } else {
            return false;
        }
    }

    /**
     * Handles down, move, up and cancel events while enabled. The event is never consumed.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch clears runnablePosted, so its first scroll waits for the tap
                // delay again.
                touchDown = true;
                runnablePosted = false;
                // Purposeful fall-through into move.
            case MotionEvent.ACTION_MOVE:
                // The edge regions come from the touched view, while the speed scales with the
                // target list.
                float width = v.getWidth();
                float height = v.getHeight();

                float vX = event.getX();
                float vY = event.getY();

                float viewWidth = targetView.getWidth();
                float viewHeight = targetView.getHeight();

                vX = computeVelocity(vX, width, viewWidth, SCROLL_HORIZONTAL);
                vY = computeVelocity(vY, height, viewHeight, SCROLL_VERTICAL);
                scroller.targetVelocityX = vX;
                // Stored before canScrollInDirection, which reads targetVelocityY.
                scroller.targetVelocityY = vY;

                // Starts at most once while active, and only if the list can still move in the
                // requested direction.
                if (!active && canScrollInDirection()) {
                    if (postRunnable == null) {
                        postRunnable = new IndexedRunnable(24, this);
                    }

                    active = true;
                    scrolling = true;

                    // The first start in a touch is delayed so a quick tap is not turned into a
                    // scroll; later starts in the same touch run at once.
                    if (!runnablePosted && tapDelay > 0) {
                        WeakHashMap weakHashMap = ViewHelpers.viewMap;
                        targetView.postOnAnimationDelayed(postRunnable, tapDelay);
                    } else {
                        postRunnable.run();
                    }
                    runnablePosted = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Both lifting and cancelling the pointer stop the scroll.
                animateScroll();
                break;
        }
        // Always returns false, so the list still receives every event.
        return false;
    }
}
