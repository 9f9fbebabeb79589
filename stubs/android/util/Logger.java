// Stand-in for CameraX's internal androidx.camera.core.Logger (camera-core, not served): only the members called.
package util;

import android.util.Log;

public final class Logger {
    /**
     * Always logs; CameraX's Logger first checks its minimum log level.
     */
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
