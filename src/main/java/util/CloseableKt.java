/*
 * Closes a resource after a block of work without hiding the exception that block raised.
 */
package util;

import java.io.Closeable;
import java.io.IOException;

public abstract class CloseableKt {
    /**
     * A null closeable does nothing. With no cause, an IOException from close escapes unchecked.
     * With a cause, anything close throws is attached to cause as suppressed and not thrown, so
     * the original exception stays primary.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            try {
                closeable.close();
            } catch (IOException e) {
                throw rethrowUnchecked(e);
            }
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th2) {
            SuppressedExceptionsKt.addSuppressed(cause, th2);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
