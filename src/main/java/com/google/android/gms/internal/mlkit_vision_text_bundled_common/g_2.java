package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

/**
 * Stands for an obfuscated ML Kit bundled text-recognition result proto (word or line): which
 * box it carries and the box itself. Only the members util.GeometryUtils calls.
 */
public abstract class g_2 {
    public abstract boolean t();

    public abstract boolean o();

    public abstract Boxed p();

    public abstract Boxed r();

    public abstract p4 q();

    /** A nested message that holds a rotated box. */
    public abstract static class Boxed {
        public abstract p4 p();

        public abstract p4 o();
    }
}
