package futures;

import listenable.ListeningFuture;

/** Transforms a value into a future. */
public interface AsyncFunction {
    /**
     * Maps a completed input value to the future whose outcome the caller follows.
     */
    ListeningFuture apply(Object input);
}
