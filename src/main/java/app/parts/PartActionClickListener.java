/*
 * Click handler whose index picks the action. Index 0 closes the PartActivity. Any other index
 * opens a quantity prompt for the part the activity currently shows.
 */
package app.parts;

import android.view.View;

import dz.compos.piecesdz.PartActivity;
import dz.compos.piecesdz.R;
import kotlin.jvm.internal.Intrinsics;
import util.ConfirmDialogs;

public final class PartActionClickListener implements View.OnClickListener {
    public final int index;
    public final PartActivity activity;

    public PartActionClickListener(PartActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0: {
                int staticInit = PartActivity.staticInit;
                this.activity.finish();
                return;
            }
            default: {
                PartRecord p = this.activity.part;
                // Does nothing until the activity has a part loaded.
                if (p == null) {
                    return;
                }
                String string = this.activity.getString(R.string.parts_pin_title);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // The prompt gets the pin title and the part's current stock. A LockResultHandler
                // built with the part, 1 and the activity receives the result, and UnitSupplier
                // fills the second callback with a no-op.
                ConfirmDialogs.askQuantity(this.activity, string, p.stock, new LockResultHandler(p, 1, this.activity), new UnitSupplier());
                return;
            }
        }
    }
}
