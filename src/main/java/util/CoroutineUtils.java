/*
 * Wraps exceptions in kotlin.Result.Failure and unwraps them. failure and its aliases build a
 * Failure; throwOnFailure throws the wrapped exception back out.
 */
package util;

import kotlin.Result.Failure;
import kotlin.jvm.internal.Intrinsics;

public abstract class CoroutineUtils {
    /**
     * A null argument is rejected by checkNotNullParameter before wrapping.
     */
    public static final Failure failure(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "exception");
        return new Failure(th);
    }

    /** Same as failure, under the names other callers use. */
    public static Failure createFailure(Throwable th) {
        return failure(th);
    }

    /**
     * Another alias of failure.
     */
    public static Failure toFailure(Throwable th) {
        return failure(th);
    }

    /** Same as throwOnFailure, under the name other callers use. */
    public static void checkResult(Object obj) {
        throwOnFailure(obj);
    }

    /**
     * Any value that is not a Failure returns quietly, null included. A Failure throws its stored
     * exception as it is, checked exceptions too, through rethrowUnchecked.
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
