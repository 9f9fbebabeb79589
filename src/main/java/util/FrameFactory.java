/*
 * Builds a Frame from the buffer's backing array and metadata. metadata.N maps to the last Frame
 * argument as 1→4, 2→3, 3→2 and anything else →1; O is multiplied by 1000; L and M become a U1_2.
 * buffer.array() needs an array-backed buffer (a direct buffer throws
 * UnsupportedOperationException) and takes the whole array, ignoring position and limit.
 */
package util;

import java.nio.ByteBuffer;

import app.vision.Frame;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.U1_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.Y3;

public abstract class FrameFactory {
    public static Frame createFrame(ByteBuffer buffer, Y3 metadata) {
        int rotation;

        byte[] bytes = buffer.array();
        int format = metadata.N;

        if (format == 1) {
            rotation = 4;
        } else if (format == 2) {
            rotation = 3;
        } else if (format != 3) {
            rotation = 1;
        } else {
            rotation = 2;
        }

        return new Frame(bytes,
                1000L * metadata.O,
                new U1_2(metadata.L, metadata.M),
                rotation);
    }
}
