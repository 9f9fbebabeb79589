/*
 * Routes a button click to one of two actions on an OutboxActivity, chosen by the kind fixed at
 * construction.
 */
package app.parts;

import android.view.View;

import dz.compos.piecesdz.OutboxActivity;

public final class ActivityClickListener implements View.OnClickListener {
   public final int kind;
   public final OutboxActivity activity;

   public ActivityClickListener(OutboxActivity activity, int kind) {
      super();
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onClick(View it) {
      // Kind 0 closes the screen with finish; any other value calls sendAll on the activity.
      switch(this.kind) {
         case 0: {
            int flags = OutboxActivity.DEFAULT_FLAGS;
            this.activity.finish();
            break;
         }
         default: {
            int flags = OutboxActivity.DEFAULT_FLAGS;
            this.activity.sendAll();
         }
      }

   }
}
