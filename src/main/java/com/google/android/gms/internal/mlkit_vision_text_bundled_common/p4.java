package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

/**
 * Stands for ML Kit's obfuscated rotated-box proto: o() angle in degrees, q()/r() left/top,
 * s() width, p() height. Only the members util.GeometryUtils calls.
 */
public abstract class p4 {
    public abstract float o();

    public abstract int q();

    public abstract int r();

    public abstract int s();

    public abstract int p();
}
