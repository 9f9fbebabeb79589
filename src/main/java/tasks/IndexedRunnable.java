package tasks;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.core.widget.ListViewCompat;

import ui.scroll.EdgeAutoScroller;
import ui.scroll.ScrollState;

/** R8-merged Runnable; kind 24 is the auto-scroll animation step of ui.scroll.EdgeAutoScroller. */
public final class IndexedRunnable implements Runnable {
    private final int kind;
    private final Object target;

    public IndexedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        EdgeAutoScroller helper = (EdgeAutoScroller) target;
        if (!helper.active) {
            return;
        }
        ScrollState scroller = helper.scroller;
        if (helper.scrolling) {
            helper.scrolling = false;
            scroller.start();
        }
        if (scroller.isFinished() || !helper.canScrollInDirection()) {
            helper.active = false;
            return;
        }
        if (helper.touchDown) {
            // Once scrolling starts, the list's own touch handling is cancelled.
            helper.touchDown = false;
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            helper.targetView.onTouchEvent(cancel);
            cancel.recycle();
        }
        scroller.computeScrollDelta();
        ListViewCompat.scrollListBy(helper.scrollableView, scroller.deltaY);
        helper.targetView.postOnAnimation(this);
    }
}
