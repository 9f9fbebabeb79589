/*
 * Pairs a cart line with the session activity it belongs to; both are fixed at construction.
 */
package app.parts;

import dz.compos.piecesdz.SessionActivity;

public final class SessionLaunchRequest {
    public final SessionActivity activity;
    public final CartLine session;

    public SessionLaunchRequest(CartLine session, SessionActivity sessionActivity) {
        this.activity = sessionActivity;
        this.session = session;
    }
}
