package overlay;

/** Stands for the elevation overlay state Material keeps privately in a shape drawable. */
public final class ElevationOverlay {
    public boolean enabled;
}
