package app.transport;

import P0.j_2;

import Q0.e;

import T0.c_2;

import U0.d_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Holds the collaborators that DispatchRunnable kind 0 uses to look up a backend and queue
 * delivery work.
 */
public final class EventScheduler implements c_2 {

    public final d_2 eventStore;
    public final e backendRegistry;
    public final W0.c_2 workScheduler;
    public final V0.c_2 guard;
    public final Executor executor;
    /**
     * The logger is named after j_2 rather than this class, so its output appears under that name.
     */
    public static final Logger logger = Logger.getLogger(j_2.class.getName());

    public EventScheduler(
            final Executor executor,
            final e backendRegistry,
            final d_2 eventStore,
            final V0.c_2 guard,
            final W0.c_2 workScheduler) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.guard = guard;
        this.workScheduler = workScheduler;
    }
}
