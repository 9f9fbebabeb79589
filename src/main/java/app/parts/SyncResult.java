package app.parts;

/**
 * Result of a pairing request: RegisterOkResult, or one of the SyncStateIdle states.
 */
public abstract class SyncResult {
}
