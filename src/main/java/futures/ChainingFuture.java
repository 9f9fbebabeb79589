/*
 * Runs as a Runnable that waits for the input future, passes its value to the function and keeps
 * the future the function returns in nextFuture. The result is exposed through delegate, which the
 * inherited no-argument constructor builds. Failures in run are reported to the inherited listener
 * completer when it is set. cancel and run hand the cancel flag across through a one-slot queue.
 * get waits on the input, then on the latch that run counts down, then on nextFuture, and only
 * then reads delegate, so run must be executed before a get on an unfinished chain can pass the
 * latch.
 */
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import executors.DirectExecutor;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Applies an {@link AsyncFunction} to the result of an input future and follows the future that
 * the function returns.
 */
public final class ChainingFuture extends DelegatingFuture implements Runnable {
    /** The future returned by {@link #function}. */
    public volatile ListenableFuture nextFuture;

    /**
     * Carries the {@code mayInterruptIfRunning} flag of a successful {@link #cancel} to
     * {@link #run}.
     */
    public final LinkedBlockingQueue cancelQueue = new LinkedBlockingQueue(1);

    /** Counted down once {@link #run} has finished. */
    public final CountDownLatch completionLatch = new CountDownLatch(1);

    /**
     * The function being applied to {@code inputFuture}. Set to {@code null} after use.
     */
    public AsyncFunction function;

    /**
     * The input future. Set to {@code null} after use.
     */
    public ListenableFuture inputFuture;

    /**
     * Only inputFuture is null-checked here; a null function makes run throw a
     * NullPointerException, which its Exception catch reports to listener.
     */
    public ChainingFuture(AsyncFunction function, ListenableFuture inputFuture) {
        this.function = function;
        Objects.requireNonNull(inputFuture);
        this.inputFuture = inputFuture;
    }

    /** Takes an element from the queue, retrying on interruption and restoring the interrupt flag. */
    public static Object takeUninterruptibly(LinkedBlockingQueue queue) {
        // interrupted records any interrupt seen while blocked; the flag is restored in finally
        // once take succeeds, so the caller still sees it and the loop never gives up early.
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return queue.take();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Per the Future contract a second cancel of an already cancelled delegate returns false,
        // so only one flag reaches the one-slot queue and put does not wait on a full queue.
        boolean cancelled = delegate.cancel(mayInterruptIfRunning);
        if (cancelled) {
            // Put the flag uninterruptibly, restoring the interrupt flag afterwards.
            boolean interrupted = false;
            try {
                while (true) {
                    try {
                        cancelQueue.put(mayInterruptIfRunning);
                        break;
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            // The fields are copied to locals because run may null inputFuture, or set and then
            // clear nextFuture, on another thread between the check and the call.
            ListenableFuture f = inputFuture;
            if (f != null) {
                f.cancel(mayInterruptIfRunning);
            }
            f = nextFuture;
            if (f != null) {
                f.cancel(mayInterruptIfRunning);
            }
        }
        return cancelled;
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        // When delegate is already done, all waits are skipped and its result is read directly.
        if (!delegate.isDone()) {
            ListenableFuture localInputFuture = inputFuture;
            if (localInputFuture != null) {
                // Waiting on the input first lets its failure or cancellation surface here as
                // thrown by that future's own get.
                localInputFuture.get();
            }
            // Blocks until run has finished, including its early returns, because run counts the
            // latch down in finally.
            completionLatch.await();
            ListenableFuture localNextFuture = nextFuture;
            if (localNextFuture != null) {
                // nextFuture is null if run failed before setting it or cleared it after a cancel;
                // in that case only delegate is read.
                localNextFuture.get();
            }
        }
        return delegate.get();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        if (!delegate.isDone()) {
            // Work in nanoseconds so the remaining timeout can be reduced after each wait.
            TimeUnit nanoUnit = TimeUnit.NANOSECONDS;
            // convert saturates at Long.MAX_VALUE instead of overflowing. Example: 2 SECONDS
            // becomes 2,000,000,000 ns, and if the input wait takes 0.5 s, 1,500,000,000 ns remain
            // for the latch.
            if (unit != nanoUnit) {
                timeout = nanoUnit.convert(timeout, unit);
                unit = nanoUnit;
            }
            ListenableFuture localInputFuture = inputFuture;
            if (localInputFuture != null) {
                long overallStartNanos = System.nanoTime();
                localInputFuture.get(timeout, unit);
                // Math.max stops a measured elapsed time from ever adding to the budget. The
                // remainder can still reach zero or below, which makes later waits time out at
                // once unless they are already complete.
                timeout -= Math.max(0L, System.nanoTime() - overallStartNanos);
            }
            long overallStartNanos = System.nanoTime();
            // If the latch times out, run has not finished, and this is reported as a
            // TimeoutException just like an expired input wait.
            if (!completionLatch.await(timeout, unit)) {
                throw new TimeoutException();
            }
            timeout -= Math.max(0L, System.nanoTime() - overallStartNanos);
            ListenableFuture localNextFuture = nextFuture;
            if (localNextFuture != null) {
                localNextFuture.get(timeout, unit);
            }
        }
        // The remaining budget, not the original timeout, bounds the final read.
        return delegate.get(timeout, unit);
    }

    @Override
    public final void run() {
        Object localEpisodeV;
        ListenableFuture nextFuture;
        try {
            try {
                // CancellationException and ExecutionException from awaitResult are handled here;
                // anything else thrown falls to the outer catches.
                localEpisodeV = FutureHelpers.awaitResult(inputFuture);
            } catch (CancellationException e) {
                // A cancelled input cancels this chain without interrupting; cancel itself queues
                // the false flag.
                cancel(false);
                return;
            } catch (ExecutionException e) {
                // The cause is reported rather than the ExecutionException wrapper, and only when
                // listener is set.
                Throwable cause = e.getCause();
                CallbackToFutureAdapter.Completer listener;
                if ((listener = this.listener) != null) listener.setException(cause);
                return;
            }

            nextFuture = function.apply(localEpisodeV);
            // Published before the isCancelled check, so a cancel that runs after this write also
            // cancels the new future.
            this.nextFuture = nextFuture;

            // If delegate was cancelled first, the new future is cancelled with the same flag.
            // take waits for cancel to finish its put, because isCancelled can turn true before
            // the flag is queued.
            if (delegate.isCancelled()) {
                // Pass on the flag of the cancel that has already happened.
                nextFuture.cancel((Boolean) takeUninterruptibly(cancelQueue));
                // Cleared so that get and cancel no longer see the cancelled future.
                this.nextFuture = null;
            } else {
                DialogClickListener consumer =
                        new DialogClickListener(this, nextFuture, 1, false);
                nextFuture.addListener(consumer, DirectExecutor.instance());
            }
        } catch (UndeclaredThrowableException e) {
            Throwable cause = e.getCause();
            CallbackToFutureAdapter.Completer listener;
            if ((listener = this.listener) != null) listener.setException(cause);
        } catch (Exception e) {
            CallbackToFutureAdapter.Completer listener;
            if ((listener = this.listener) != null) listener.setException(e);
        } catch (Error e) {
            CallbackToFutureAdapter.Completer listener;
            if ((listener = this.listener) != null) listener.setException(e);
        } finally {
            // Null out fields once they have been used.
            function = null;
            inputFuture = null;
            completionLatch.countDown();
        }
    }
}
