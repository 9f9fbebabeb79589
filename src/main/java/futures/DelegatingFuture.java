/*
 * Forwards each ListenableFuture call to delegate, which either wraps a future passed in or, with
 * the no-argument constructor, is built through CallbackToFutureAdapter. addListener, isCancelled
 * and isDone are final, so subclasses can change only cancel and the two get methods, while
 * completion state always comes from delegate.
 */
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A future that forwards its calls to {@link #delegate}. */
public class DelegatingFuture implements ListenableFuture {
    /** Receives failures reported by subclasses; may be {@code null}. */
    public CallbackToFutureAdapter.Completer listener;
    /**
     * Fixed at construction and never null: one constructor null-checks it and the other takes it
     * from getFuture.
     */
    public final ListenableFuture delegate;

    public DelegatingFuture(ListenableFuture delegate) {
        Objects.requireNonNull(delegate);
        this.delegate = delegate;
    }

    /**
     * An existing DelegatingFuture is returned unchanged instead of being nested, so wrap(wrap(f))
     * is the same object as wrap(f).
     */
    public static DelegatingFuture wrap(ListenableFuture delegate) {
        return (delegate instanceof DelegatingFuture)
                ? (DelegatingFuture) delegate
                : new DelegatingFuture(delegate);
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        delegate.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public final boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public Object get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }

    /**
     * Builds its own delegate through CallbackToFutureAdapter.getFuture, handing this object to a
     * DelegateResolver before the constructor returns.
     */
    public DelegatingFuture() {
        // getFuture calls the resolver's attachCompleter before returning, so any code that call
        // runs sees this object before a subclass's own field initializers have run.
        delegate = CallbackToFutureAdapter.getFuture(new DelegateResolver(0, this));
    }
}
