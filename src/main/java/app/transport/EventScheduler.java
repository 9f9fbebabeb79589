/*
 * Implements the transport Scheduler by handing each scheduled event to an Executor as a kind 0
 * DispatchRunnable. That task looks up the event's backend in backendRegistry, decorates the event
 * and runs a command inside guard's critical section. schedule returns straight away; the fields
 * are read by DispatchRunnable, not here.
 */
package app.transport;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class EventScheduler implements Scheduler {

    public final WorkScheduler workScheduler;
    /**
     * Queried by backend name for each event; a name with no entry is logged, and the event goes
     * no further.
     */
    public final BackendRegistry backendRegistry;
    /**
     * Every decorated event is processed inside this guard's runCriticalSection.
     */
    public final SynchronizationGuard guard;
    public final EventStore eventStore;
    /**
     * Receives one task for each scheduled event, so the calling thread does no backend work.
     */
    public final Executor executor;
    /**
     * The logger is named after TransportRuntime rather than this class, so its output appears under that name.
     */
    public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

    public EventScheduler(
            final Executor executor,
            final BackendRegistry backendRegistry,
            final WorkScheduler workScheduler,
            final EventStore eventStore,
            final SynchronizationGuard guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    /** Decorates and stores the event off the caller's thread (DispatchRunnable kind 0, which logs any failure); the callback is not called. */
    @Override
    public void schedule(TransportContext transportContext, EventInternal event, TransportScheduleCallback callback) {
        executor.execute(new DispatchRunnable(this, transportContext, event));
    }
}
