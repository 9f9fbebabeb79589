package app.scheduling;

import java.util.concurrent.Executor;

/** Bundles an executor with the store, work scheduler and guard used for scheduling. */
public final class SchedulerComponents {

    /**
     * The executor is kept next to the store, the work scheduler and the guard, so the scheduling
     * code gets all four from one object.
     */
    public final Executor executor;
    public final V0.c_2 uploader;
    public final U0.d_2 retryHandler;
    public final W0.c_2 guard;

    public SchedulerComponents(Executor executor, V0.c_2 uploader,
                        U0.d_2 retryHandler, W0.c_2 guard) {
        this.executor = executor;
        this.uploader = uploader;
        this.retryHandler = retryHandler;
        this.guard = guard;
    }
}
