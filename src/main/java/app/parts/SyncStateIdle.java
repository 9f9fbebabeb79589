/*
 * Three shared SyncResult instances with no fields of their own, told apart only by which constant
 * is referenced.
 */
package app.parts;

public final class SyncStateIdle extends SyncResult {
    public static final SyncStateIdle idle = new SyncStateIdle();

    public static final SyncStateIdle busy = new SyncStateIdle();

    public static final SyncStateIdle failed = new SyncStateIdle();
}
