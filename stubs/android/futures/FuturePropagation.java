// Stand-in for CameraX's internal Futures.propagateTransform with the identity function (camera-core, not served).
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class FuturePropagation {
    /** Hands input's outcome to completer; with propagateCancellation, cancelling the result cancels input. */
    public static void propagate(boolean propagateCancellation, ListenableFuture input,
            CallbackToFutureAdapter.Completer completer, Executor executor) {
        if (propagateCancellation) {
            completer.addCancellationListener(() -> input.cancel(true), executor);
        }
        input.addListener(() -> {
            try {
                completer.set(FutureHelpers.awaitResult(input));
            } catch (ExecutionException e) {
                completer.setException(e.getCause());
            } catch (CancellationException e) {
                completer.setCancelled();
            }
        }, executor);
    }
}
