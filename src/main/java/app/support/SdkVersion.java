package app.support;

/**
 * Stands for kotlin stdlib's JDK7PlatformImplementations.ReflectSdkVersion (not public): the
 * Android SDK level read by reflection, or null off Android.
 */
public final class SdkVersion {
    public static final Integer value = read();

    private SdkVersion() {
    }

    private static Integer read() {
        try {
            Object sdk = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            return sdk instanceof Integer ? (Integer) sdk : null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
