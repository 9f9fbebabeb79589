package app.ralrivo;

/**
 * Stands for an R8-merged class: ML Kit's logging event (L its builder, M the system info) and
 * AndroidX core's WindowInsetsAnimationCompat, as app.transport.DispatchRunnable uses them.
 */
public class v_2 {
    public Object L;
    public Object M;
}
