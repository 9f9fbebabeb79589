package util;

import android.content.Context;

import app.ralrivo.CallEvent;

/**
 * Stands for ML Kit vision-common's internal Firelog logger (the library's own telemetry). The
 * app sends no such telemetry, so events are dropped here.
 */
public final class RalriVoListener implements CallListener {
    public final Context context;
    public final RalriVoConfig config;

    public RalriVoListener(Context context, RalriVoConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Empty body: every event is discarded, and context and config are only stored.
     */
    @Override
    public void onEvent(CallEvent event) {
    }
}
