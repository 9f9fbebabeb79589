package shape;

import overlay.ElevationOverlay;

/** Stands for Material's MaterialShapeDrawableState (not public): the fields EdgeHelper reads. */
public final class DrawableState {
    public ElevationOverlay overlay;
    public float parentElevation;
}
