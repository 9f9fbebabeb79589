package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

/**
 * Stands for ML Kit's obfuscated frame metadata parcel: L width, M height, N image format,
 * O timestamp in milliseconds. Only the fields util.FrameFactory reads.
 */
public class Y3 {
    public int L;
    public int M;
    public int N;
    public long O;
}
