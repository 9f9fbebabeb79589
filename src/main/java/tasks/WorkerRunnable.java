package tasks;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import coroutines.LimitedDispatcher;

/**
 * R8-merged Runnable; kind 20 is the worker of coroutines.LimitedDispatcher: it runs its task and
 * then the queued ones, and after 16 in a row hands itself back to the dispatcher so other work
 * gets a turn.
 */
public final class WorkerRunnable implements Runnable {
    private final LimitedDispatcher limited;
    private Runnable currentTask;

    public WorkerRunnable(LimitedDispatcher limited, Runnable task, int kind, boolean unused) {
        this.limited = limited;
        this.currentTask = task;
    }

    @Override
    public void run() {
        int fairnessCounter = 0;
        while (true) {
            try {
                currentTask.run();
            } catch (Throwable e) {
                CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, e);
            }
            currentTask = limited.takeNextTask();
            if (currentTask == null) {
                return;
            }
            if (++fairnessCounter >= 16 && limited.dispatcher.isDispatchNeeded(limited)) {
                limited.dispatcher.dispatch(limited, this);
                return;
            }
        }
    }
}
