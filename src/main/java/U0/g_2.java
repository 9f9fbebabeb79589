package U0;

import android.content.Context;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/**
 * Stands for transport-runtime's Uploader, whose fields are private and whose logAndUpdateState is
 * package-private: the members app.scheduling.JobRunnable uses.
 */
public abstract class g_2 {
    public Context a;
    public EventStore eventStore;
    public WorkScheduler workScheduler;
    public SynchronizationGuard guard;

    /** Sends the context's pending events to its backend and records the outcome (logAndUpdateState). */
    public abstract void a(TransportContext context, int attemptNumber);
}
