package ui.scroll;

import android.view.animation.AnimationUtils;

/** Stands for AutoScrollHelper.ClampedScroller (private in androidx.core): ramps the scroll speed up and down. */
public final class ScrollState {
    public long startTime;
    public long stopTime;
    public long deltaTime;
    public int rampUpDuration;
    public int rampDownDuration;
    public int effectiveRampDown;
    public float stopValue;
    public float targetVelocityX;
    public float targetVelocityY;
    public int deltaY;

    public void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        stopTime = -1;
        deltaTime = startTime;
        stopValue = 0.5f;
        deltaY = 0;
    }

    public boolean isFinished() {
        return stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > stopTime + effectiveRampDown;
    }

    public float getValueAt(long time) {
        if (time < startTime) {
            return 0f;
        } else if (stopTime < 0 || time < stopTime) {
            return 0.5f * EdgeAutoScroller.clamp((time - startTime) / (float) rampUpDuration, 0, 1);
        }
        return (1 - stopValue) + stopValue * EdgeAutoScroller.clamp((time - stopTime) / (float) effectiveRampDown, 0, 1);
    }

    public void computeScrollDelta() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float value = getValueAt(now);
        float scale = value * -4 * value + value * 4;
        long elapsed = now - deltaTime;
        deltaTime = now;
        deltaY = (int) (elapsed * scale * targetVelocityY);
    }
}
