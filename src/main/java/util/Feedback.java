package util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/** Short audible feedback after a scan: a beep when a line was added, a low tone on a failure. */
public final class Feedback {
    /**
     * Created on first use and then kept for all later tones.
     */
    private static ToneGenerator generator;

    private Feedback() {
    }

    public static void success(Context context) {
        beep(ToneGenerator.TONE_PROP_BEEP);
    }

    public static void error(Context context) {
        beep(ToneGenerator.TONE_PROP_NACK);
    }

    /**
     * Synchronized so two threads cannot each create a generator.
     */
    private static synchronized void beep(int tone) {
        try {
            // Volume 80 of 100 on the notification stream.
            if (generator == null) generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            // Each tone lasts 150 ms.
            generator.startTone(tone, 150);
        } catch (RuntimeException ignored) {
            // No audio output available.
        }
    }
}
