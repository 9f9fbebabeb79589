/*
 * Two static volatile fields, unlocked and stoppedAt, that threads read and write without locking.
 */
package util;

public abstract class AppFlags {
    public static volatile boolean unlocked;
    public static volatile long stoppedAt;
}
