package util;

import app.ralrivo.CallEvent;

/** Stands for ML Kit vision-common's internal event sink (obfuscated in the library). */
public interface CallListener {
    /**
     * Receives each finished event; the RalriVoListener implementation ignores it.
     */
    void onEvent(CallEvent event);
}
