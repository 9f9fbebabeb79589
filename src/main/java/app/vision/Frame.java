package app.vision;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.U1_2;

/** Stands for ML Kit's internal input frame: pixel bytes, timestamp in microseconds, size, rotation code. */
public final class Frame {
    public final byte[] bytes;
    public final long timestampMicros;
    public final U1_2 size;
    public final int rotation;

    public Frame(byte[] bytes, long timestampMicros, U1_2 size, int rotation) {
        this.bytes = bytes;
        this.timestampMicros = timestampMicros;
        this.size = size;
        this.rotation = rotation;
    }
}
