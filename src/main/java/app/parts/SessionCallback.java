package app.parts;

import dz.compos.piecesdz.SessionActivity;

import base.ResultCallback;

/**
 * Holds the activity only; it declares no callback methods of its own.
 */
public final class SessionCallback implements ResultCallback {
    public final SessionActivity activity;

    public SessionCallback(SessionActivity activity) {
        this.activity = activity;
    }
}
