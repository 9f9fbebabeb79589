package app.parts;

/** Outcome of queuing a change: Done, Failed, or one of the SingletonHolder states (queued, unauthorized). */
public abstract class TransactionResult {
}
