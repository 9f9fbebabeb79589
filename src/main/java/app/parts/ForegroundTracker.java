/*
 * Counts started activities through a shared counter to tell when the whole app leaves or returns
 * to the foreground. When the last activity stops, it records the monotonic time in
 * AppFlags.stoppedAt. When the first one starts again, it clears AppFlags.unlocked if that time is
 * at least 30 seconds old. The other lifecycle callbacks only check their arguments.
 */
package app.parts;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import util.AppFlags;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public final Ref.IntRef counter;

    public ForegroundTracker(Ref.IntRef counter) {
        this.counter = counter;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The post-increment compares the old count, so only the start that takes the count from 0
        // to 1 checks the timer.
        if (counter.element++ == 0) {
            // Example: stopped at 100000 ms and started at 125000 ms gives 25000 ms, under 30000,
            // so the unlock is kept; a stoppedAt of 0 skips the check, as on the first start.
            long stoppedAt = AppFlags.stoppedAt;
            long now = SystemClock.elapsedRealtime();

            // Lock again after 30 seconds in the background.
            if (stoppedAt > 0L && now - stoppedAt >= 30000L) {
                AppFlags.unlocked = false;
            }

            // Reset so that a later start cannot reuse an old stop time.
            AppFlags.stoppedAt = 0L;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (--counter.element == 0) {
            AppFlags.stoppedAt = SystemClock.elapsedRealtime();
        }
    }
}
