package util;

/** Stands for ML Kit's obfuscated logging event names: the one app.transport.DispatchRunnable records. */
public enum h3_2 {
    /**
     * The only constant, so its ordinal is always 0.
     */
    INPUT_IMAGE_CONSTRUCTION
}
