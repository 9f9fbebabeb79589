/*
 * Caps concurrency on a wrapped dispatcher. dispatch queues each runnable first, then tries to
 * reserve one of parallelism slots in runningWorkers. On success it sends a WorkerRunnable with
 * the next queued task to the wrapped dispatcher. takeNextTask hands out queued tasks and gives
 * the slot back only when the queue is empty under lock. Delay calls go to the wrapped dispatcher
 * if it implements Delay, otherwise to the default delay.
 */
package coroutines;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DefaultExecutorKt;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.DisposableHandle;

import tasks.WorkerRunnable;

// Dispatcher view that runs queued tasks on the underlying dispatcher with at most `parallelism` workers at a time.
public final class LimitedDispatcher extends CoroutineDispatcher implements Delay {
    /**
     * Number of reserved slots. It is raised in dispatch and in takeNextTask, lowered only in
     * takeNextTask, and changed under lock.
     */
    private volatile int runningWorkers$volatile;
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers$volatile");

    public final BucketTotal queue;
    public final Delay delegate;
    public final CoroutineDispatcher dispatcher;

    // Lock guarding the running-worker count.
    public final Object lock;

    // Maximum number of workers running at the same time.
    public final int parallelism;

    public LimitedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        super();
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        Delay delay;
        if (dispatcher instanceof Delay) {
            delay = (Delay) dispatcher;
        } else {
            delay = null;
        }
        // A wrapped dispatcher without Delay support falls back to DefaultExecutorKt's default
        // delay.
        this.delegate = delay == null ? DefaultExecutorKt.getDefaultDelay() : delay;
        this.queue = new BucketTotal();
        this.lock = new Object();
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        // The task is queued before the slot check. With parallelism 2 and two slots taken, the
        // task is not lost: it stays queued for a later takeNextTask call.
        this.queue.add(runnable);
        final AtomicIntegerFieldUpdater updater = LimitedDispatcher.runningWorkersUpdater;
        // The unlocked read is a fast path. The count is checked again under lock because another
        // dispatch may have taken the last slot in between.
        if (updater.get(this) < this.parallelism) {
            synchronized (this.lock) {
                if (updater.get(this) >= this.parallelism) {
                    return;
                }
                updater.incrementAndGet(this);
            }
            // With a slot reserved, the task taken is the oldest queued one, not necessarily this
            // runnable. If none is found, takeNextTask has already released the slot, so no worker
            // is sent.
            Runnable runnable2 = takeNextTask();
            if (runnable2 != null) {
                WorkerRunnable worker = new WorkerRunnable(this, runnable2, 20, false);
                // The worker is dispatched with this LimitedDispatcher passed as the context
                // argument.
                this.dispatcher.dispatch(this, worker);
            }
        }
    }

    public final Runnable takeNextTask() {
        while (true) {
            Runnable next = (Runnable) this.queue.poll();
            if (next != null) {
                return next;
            }
            // Under lock, the slot is released and the queue size rechecked. If a task arrived
            // after the failed poll, the slot is taken again and the loop polls once more, so that
            // task still gets a worker.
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
    public final void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation<? super Unit> continuation) {
        this.delegate.scheduleResumeAfterDelay(timeMillis, continuation);
    }

    @Override
    public final Object delay(long time, Continuation<? super Unit> continuation) {
        return this.delegate.delay(time, continuation);
    }

    @Override
    public final DisposableHandle invokeOnTimeout(long time, Runnable block, CoroutineContext context) {
        return this.delegate.invokeOnTimeout(time, block, context);
    }
}
