package app.parts;

/**
 * Marks an activity that LockAwareActivity never covers with the lock screen (the lock screen itself).
 */
public interface BackOwner {
}
