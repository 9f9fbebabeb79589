package app.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

/** Runnable whose only work is reading a static field of AlarmManagerSchedulerBroadcastReceiver. */
public final class EmptyRunnable implements Runnable {

    public static final EmptyRunnable INSTANCE = new EmptyRunnable();

    @Override
    public final void run() {
        // Reading the field makes sure the receiver class is loaded and its static state set up,
        // without doing any other work.
    }
}
