/*
 * Shared slot for one cached Class; volatile publishes writes across threads.
 */
package util;

public abstract class ClassCache {
    public static volatile Class<?> cachedClass;
}
