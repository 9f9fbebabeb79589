package P2;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import U0.g_2;

/** Stands for an R8 lambda of transport-runtime's Uploader (its offline step, run in the guard): schedules the next attempt. */
public final class b implements SynchronizationGuard.CriticalSection<Object> {
    private final g_2 uploader;
    private final int attemptNumber;
    private final TransportContext context;

    public b(g_2 uploader, int attemptNumber, TransportContext context) {
        this.uploader = uploader;
        this.attemptNumber = attemptNumber;
        this.context = context;
    }

    @Override
    public Object execute() {
        uploader.workScheduler.schedule(context, attemptNumber + 1);
        return null;
    }
}
