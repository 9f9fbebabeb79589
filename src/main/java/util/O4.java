package util;

/** Stands for ML Kit's shaded Guava ImmutableList, as app.transport.DispatchRunnable reads it. */
public abstract class O4 {
}
