package futures;

import com.google.common.util.concurrent.ListenableFuture;

/** Transforms a value into a future. */
public interface AsyncFunction {
    /**
     * Maps a completed input value to the future whose outcome the caller follows.
     */
    ListenableFuture apply(Object input);
}
