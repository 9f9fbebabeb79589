package util;

import app.result.Failure;
import app.support.Intrinsics;

public abstract class CoroutineUtils {
    public static final Failure failure(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "exception");
        return new Failure(th);
    }

    /**
     * Any value other than a Failure passes silently. A Failure's exception is rethrown as is,
     * even if it is checked.
     */
    public static final void throwOnFailure(Object obj) {
        if (!(obj instanceof Failure)) {
            return;
        }
        throw rethrowUnchecked(((Failure) obj).exception);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
