/*
 * Performs one scheduled attempt for a transport context, and the callback runs in finally on
 * every exit path, whether or not something is thrown. A guarded step built from the event store
 * runs first. Then, when there is an active connected network, scheduler.a is called with the
 * context and attempt; without one, a P2.b step runs under the guard.
 */
package app.scheduling;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

/**
 * Runs one scheduled attempt for a transport context and always runs the callback afterwards;
 * a guard failure schedules the next attempt.
 */
public final class JobRunnable implements Runnable {

    public final U0.g_2 scheduler;
    public final TransportContext transportContext;
    public final int attemptNumber;
    public final Runnable callback;

    public JobRunnable(U0.g_2 scheduler, TransportContext transportContext,
                int attemptNumber, Runnable callback) {
        this.scheduler = scheduler;
        this.transportContext = transportContext;
        this.attemptNumber = attemptNumber;
        this.callback = callback;
    }

    @Override
    public final void run() {
        U0.g_2 scheduler = this.scheduler;
        SynchronizationGuard guard = scheduler.guard;
        TransportContext context = this.transportContext;
        int attempt = this.attemptNumber;
        Runnable runnable = this.callback;
        try {
            EventStore store = scheduler.eventStore;
            // A null store throws a NullPointerException, which is not caught here, although the
            // callback still runs.
            Objects.requireNonNull(store);
            B.d_2 cleanUp = new B.d_2(21, store);
            guard.runCriticalSection(cleanUp);
            ConnectivityManager cm = (ConnectivityManager) scheduler.a.getSystemService("connectivity");
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // When there is no active network, or the network is not connected, the guarded path
            // below is taken.
            if (networkInfo != null && networkInfo.isConnected()) {
                scheduler.a(context, attempt);
                return;
            }
            P2.b upload = new P2.b(scheduler, attempt, context);
            guard.runCriticalSection(upload);
        } catch (SynchronizationException unused) {
            // A SynchronizationException from either guarded step reschedules through the work
            // scheduler with the attempt number raised by one; for example, attempt 2 becomes 3.
            scheduler.workScheduler.schedule(context, attempt + 1, false);
        } finally {
            runnable.run();
        }
    }
}
