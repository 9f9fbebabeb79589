package coroutines;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import p3.x_2;
import p3.y_2;

import tasks.WorkerRunnable;

// Dispatcher view that runs queued tasks on the underlying dispatcher with at most `parallelism` workers at a time.
public final class LimitedDispatcher extends p3.q_2 implements y_2 {
    private volatile int runningWorkers$volatile;
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers$volatile");

    public final BucketTotal queue;
    public final y_2 delegate;
    public final p3.q_2 dispatcher;

    // Lock guarding the running-worker count.
    public final Object lock;

    // Maximum number of workers running at the same time.
    public final int parallelism;

    public LimitedDispatcher(p3.q_2 dispatcher, int parallelism) {
        super();
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        y_2 delay;
        if (dispatcher instanceof y_2) {
            delay = (y_2) dispatcher;
        } else {
            delay = null;
        }
        // Delays use the dispatcher when it supports them, otherwise the fallback.
        this.delegate = delay == null ? x_2.a : delay;
        this.queue = new BucketTotal();
        this.lock = new Object();
    }

    @Override
    public final void e(Z2.i_2 context, Runnable runnable) {
        // Queued first, so a running worker can pick the task up even when no new worker starts.
        this.queue.add(runnable);
        final AtomicIntegerFieldUpdater updater = LimitedDispatcher.runningWorkersUpdater;
        // The unlocked check is a fast path; the count is checked again under the lock before the
        // slot is taken.
        if (updater.get(this) < this.parallelism) {
            synchronized (this.lock) {
                if (updater.get(this) >= this.parallelism) {
                    return;
                }
                updater.incrementAndGet(this);
            }
            // Null means no task was left and takeNextTask already released the slot.
            Runnable runnable2 = takeNextTask();
            if (runnable2 != null) {
                WorkerRunnable worker = new WorkerRunnable(this, runnable2, 20, false);
                this.dispatcher.e(this, worker);
            }
        }
    }

    /**
     * Returns the next task, or null after releasing this worker's slot. The size check under the
     * lock catches a task added after the empty poll, so it is not left without a worker.
     */
    public final Runnable takeNextTask() {
        while (true) {
            Runnable next = (Runnable) this.queue.poll();
            if (next != null) {
                return next;
            }
            synchronized (this.lock) {
                AtomicIntegerFieldUpdater updater = LimitedDispatcher.runningWorkersUpdater;
                updater.decrementAndGet(this);
                if (this.queue.size() == 0) {
                    return null;
                }
                updater.incrementAndGet(this);
            }
        }
    }

    @Override
    public final void c(long j, p3.f fVar) {
        this.delegate.c(j, fVar);
    }
}
