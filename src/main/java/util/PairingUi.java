package util;

import android.content.Context;

/** Feedback for a started or finished step (success tone) and for a refused or failed one (error tone). */
public final class PairingUi {
    private PairingUi() {
    }

    public static void beginPairing(Context context) {
        Feedback.success(context);
    }

    /**
     * Clearing a scan counts as a finished step, so it plays the success tone.
     */
    public static void clearUnknownScan(Context context) {
        Feedback.success(context);
    }

    /**
     * A reset counts as a failed step and plays the error tone.
     */
    public static void resetUi(Context context) {
        Feedback.error(context);
    }

    public static void showUnknownScan(Context context) {
        Feedback.error(context);
    }
}
