package futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Outlined future helper of the CameraX futures copies (Futures.getUninterruptibly). */
public final class FutureHelpers {
    private FutureHelpers() {
    }

    /** Waits for the future's value through interrupts, restoring the interrupt flag afterwards. */
    public static Object awaitResult(Future future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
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
}
