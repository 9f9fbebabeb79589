// Stand-in for CameraX's internal ContextUtil.getApplicationContext (camera-core, not served).
package support;

import android.content.Context;

public final class ContextValidator {
    public static Context check(Context context) {
        return context.getApplicationContext();
    }
}
