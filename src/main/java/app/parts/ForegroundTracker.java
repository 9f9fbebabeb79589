package app.parts;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import runtime.Checks;
import runtime.IntHolder;
import util.AppFlags;

/**
 * Counts started activities to tell when the whole app enters or leaves the foreground.
 */
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public final IntHolder counter;

    public ForegroundTracker(IntHolder counter) {
        this.counter = counter;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Checks.requireParam(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Checks.requireParam(activity, "activity");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Checks.requireParam(activity, "activity");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Checks.requireParam(activity, "activity");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Checks.requireParam(activity, "activity");
        Checks.requireParam(outState, "outState");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        Checks.requireParam(activity, "activity");
        // The check runs only on the change from 0 to 1, when the app comes back to the
        // foreground.
        if (counter.value++ == 0) {
            long stoppedAt = AppFlags.stoppedAt;
            long now = SystemClock.elapsedRealtime();

            // Lock again after 30 seconds in the background.
            if (stoppedAt > 0L && now - stoppedAt >= 30000L) {
                AppFlags.unlocked = false;
            }

            // Cleared so a later start with no stop in between cannot re-lock.
            AppFlags.stoppedAt = 0L;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        Checks.requireParam(activity, "activity");
        // The stop time is recorded only once the last visible activity stops.
        if (--counter.value == 0) {
            AppFlags.stoppedAt = SystemClock.elapsedRealtime();
        }
    }
}
