/*
 * Attaches e to th as a suppressed exception, choosing direct or reflective access by
 * SdkVersion.value.
 */
package util;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;
import app.support.SdkVersion;
import app.support.SuppressedAccess;

public abstract class SuppressedExceptionsKt {

    public static void addSuppressed(Throwable th, Throwable e) {
        Intrinsics.checkNotNullParameter(th, "<this>");
        Intrinsics.checkNotNullParameter(e, "exception");

        // Adding a throwable to itself is skipped, since Throwable.addSuppressed throws
        // IllegalArgumentException for that.
        if (th == e) {
            return;
        }
        Integer num = SdkVersion.value;
        // Below 19 the call goes through SuppressedAccess.addSuppressedMethod and is silently
        // dropped when that method is null; reflection failures escape unchecked. A null version
        // takes the direct path.
        if (num != null && num.intValue() < 19) {
            Method method = SuppressedAccess.addSuppressedMethod;
            if (method != null) {
                try {
                    method.invoke(th, new Object[]{e});
                } catch (Exception ex) {
                    throw rethrowUnchecked(ex);
                }
                return;
            }
            return;
        }
        th.addSuppressed(e);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
