package app.parts;

import data.RowCursor;
import dz.compos.piecesdz.SessionActivity;

public final class SessionCursor extends RowCursor {
   public final SessionActivity activity;

   public SessionCursor(SessionActivity activity) {
      super();
      this.activity = activity;
      // Starts before the first row, so the first move lands on row 0.
      this.position = -1;
   }
}
