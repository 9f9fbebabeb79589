package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

/** Stands for ML Kit's obfuscated image size value (width, height). */
public final class U1_2 {
    public final int width;
    public final int height;

    public U1_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
