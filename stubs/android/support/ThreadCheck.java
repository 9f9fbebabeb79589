// Stand-in for CameraX's internal Threads.checkMainThread (camera-core, not served).
package support;

import android.os.Looper;

public final class ThreadCheck {
    public static void verify() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
