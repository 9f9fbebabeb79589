/*
 * Reinserts a cart line into the session's lines when clicked, then redraws and saves the draft.
 */
package app.parts;

import android.view.View;

import dz.compos.piecesdz.SessionActivity;

import java.util.ArrayList;

public final class AddItemClickListener implements View.OnClickListener {
    public final SessionActivity activity;
    public final int index;
    public final CartLine item;

    public AddItemClickListener(SessionActivity activity, int index, CartLine item) {
        this.activity = activity;
        this.index = index;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        SessionActivity activity = this.activity;
        ArrayList lines = activity.lines;
        // Clamping to the size avoids an out-of-range insert: index 5 with three lines inserts at
        // position 3.
        lines.add(Math.min(index, lines.size()), item);
        activity.refreshUi();
        activity.saveDraft();
    }
}
