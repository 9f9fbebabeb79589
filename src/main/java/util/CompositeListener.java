package util;

import android.content.Context;

import java.util.ArrayList;

import app.ralrivo.CallEvent;

/**
 * Forwards each event to every listener in list order. It starts with a single RalriVoListener.
 */
public final class CompositeListener implements CallListener {
    public final ArrayList<CallListener> listeners = new ArrayList<>();

    public CompositeListener(Context context, RalriVoConfig config) {
        this.listeners.add(new RalriVoListener(context, config));
    }

    @Override // util.CallListener
    public final void onEvent(CallEvent event) {
        ArrayList<CallListener> arrayList = this.listeners;
        int i = 0;
        // Size is read once, so listeners added during dispatch are not called for this event.
        int size = arrayList.size();
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            ((CallListener) obj).onEvent(event);
        }
    }
}
