/*
 * Static one-call wrappers over Android framework APIs; each of them needs API level 26 or higher,
 * so callers must check the version before calling.
 */
package app.parts;

/** Thin wrappers around newer platform APIs. */
public abstract class PlatformHelper {

    public static android.app.NotificationChannel getAvailabilityChannel(android.app.NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static android.app.NotificationChannel createAvailabilityChannel(String str) {
        // Importance 4 is NotificationManager.IMPORTANCE_HIGH; the channel id is the same one
        // getAvailabilityChannel looks up.
        return new android.app.NotificationChannel("com.google.android.gms.availability", str, 4);
    }

    public static android.hardware.camera2.params.OutputConfiguration createOutputConfiguration(android.util.Size size, Class<?> cls) {
        return new android.hardware.camera2.params.OutputConfiguration(size, cls);
    }

    public static android.os.VibrationEffect oneShotVibration(long j) {
        // The vibration lasts j milliseconds at the device's default amplitude.
        return android.os.VibrationEffect.createOneShot(j, android.os.VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void setColorMode(android.content.res.Configuration configuration, int i) {
        configuration.colorMode = i;
    }

    public static void clipCanvasOutside(android.graphics.Canvas canvas, android.graphics.RectF rectF) {
        canvas.clipOutRect(rectF);
    }
}
