package util;

import java.util.UUID;

/** Idempotency key of a submitted document (outbox.sessionId, payload.sessionId). */
public final class SessionIds {
    private SessionIds() {
    }

    public static String next() {
        return UUID.randomUUID().toString();
    }

    /**
     * Same as next(): a fresh random UUID on every call.
     */
    public static String newId() {
        return next();
    }
}
