/*
 * Holds a reference to a session screen and nothing else.
 */
package app.parts;

import dz.compos.piecesdz.SessionActivity;

public final class SessionCallback {
    public final SessionActivity activity;

    public SessionCallback(SessionActivity activity) {
        this.activity = activity;
    }
}
