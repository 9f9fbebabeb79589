/*
 * Groups the four collaborators used together for scheduled work so they can be passed as one
 * value. All fields are final and are set only by the constructor.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;

/** Bundles an executor with the store, work scheduler and guard used for scheduling. */
public final class SchedulerComponents {

    public final Executor executor;
    public final EventStore eventStore;
    /**
     * Stored as given, because this class calls none of its four collaborators.
     */
    public final WorkScheduler retryHandler;
    public final SynchronizationGuard guard;

    public SchedulerComponents(Executor executor, EventStore eventStore,
                        WorkScheduler retryHandler, SynchronizationGuard guard) {
        this.executor = executor;
        this.eventStore = eventStore;
        this.retryHandler = retryHandler;
        this.guard = guard;
    }
}
