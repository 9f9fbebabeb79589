package A;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import app.transport.EventScheduler;

/**
 * R8-merged class of the transport and ML Kit logging code (app.transport.DispatchRunnable):
 * kind 12 is the scheduler's critical section that stores the decorated event and schedules its upload;
 * as ML Kit's event builder it holds the event name (M) and the options (L).
 */
public final class e implements SynchronizationGuard.CriticalSection<Object> {
    public Object M;
    public Object L;
    private final EventScheduler scheduler;
    private final TransportContext context;
    private final EventInternal event;

    public e(EventScheduler scheduler, TransportContext context, EventInternal event, int kind, boolean unused) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
    }

    @Override
    public Object execute() {
        scheduler.eventStore.persist(context, event);
        scheduler.workScheduler.schedule(context, 1);
        return null;
    }
}
