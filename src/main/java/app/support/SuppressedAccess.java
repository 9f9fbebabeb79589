package app.support;

import java.lang.reflect.Method;

/**
 * Stands for kotlin stdlib's PlatformImplementations.ReflectThrowable (not public):
 * Throwable.addSuppressed looked up by reflection, or null where it is missing.
 */
public final class SuppressedAccess {
    public static final Method addSuppressedMethod = find();

    private SuppressedAccess() {
    }

    private static Method find() {
        try {
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }
}
