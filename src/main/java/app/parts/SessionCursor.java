/*
 * Holds a position within a SessionActivity, starting at -1, which lies before any valid index.
 */
package app.parts;

import dz.compos.piecesdz.SessionActivity;

public final class SessionCursor {
   public final SessionActivity activity;
   public int position;

   public SessionCursor(SessionActivity activity) {
      super();
      this.activity = activity;
      this.position = -1;
   }
}
