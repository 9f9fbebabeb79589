package os;

import android.os.Handler;
import android.os.Looper;

/** Stands for androidx.core HandlerCompat.Api28Impl (package-private in the library). */
public final class Api28Impl {
    private Api28Impl() {
    }

    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
