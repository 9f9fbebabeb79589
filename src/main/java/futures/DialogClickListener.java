package futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Listener of {@link ChainingFuture}'s next future: passes its value, failure or cancellation on to the
 * chaining future, then clears {@code nextFuture}.
 */
public final class DialogClickListener implements Runnable {
    public final ChainingFuture chain;
    public final ListenableFuture next;
    public final int kind;
    public final boolean flag;

    public DialogClickListener(ChainingFuture chain, ListenableFuture next, int kind, boolean flag) {
        this.chain = chain;
        this.next = next;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        try {
            Object value = FutureHelpers.awaitResult(next);
            if (chain.listener != null) chain.listener.set(value);
        } catch (CancellationException e) {
            chain.cancel(false);
        } catch (ExecutionException e) {
            if (chain.listener != null) chain.listener.setException(e.getCause());
        } finally {
            chain.nextFuture = null;
        }
    }
}
