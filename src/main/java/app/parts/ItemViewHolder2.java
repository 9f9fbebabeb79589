/*
 * Holds the views of one session-line row so SessionItemsAdapter can bind a cart line without
 * repeated lookups: name, subtitle, warning badge, quantity, line total, and the minus, plus and
 * delete controls. The constructor finds each view once by id. If the inflated layout lacks any of
 * them, it fails at once with a null-check exception. RowActionListener later reads this holder's
 * binding position to act on the right line.
 */
package app.parts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dz.compos.piecesdz.R;
import kotlin.jvm.internal.Intrinsics;

public final class ItemViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView quantityView;
    public final TextView subtitleView;
    public final TextView totalView;
    /**
     * Shown only for a sale line whose quantity exceeds stock; the adapter switches its visibility
     * on each bind.
     */
    public final TextView badgeView;
    /**
     * The three controls are kept as plain Views because only click listeners are attached to
     * them.
     */
    public final View deleteButton;
    public final View incrementButton;
    public final View decrementButton;

    public ItemViewHolder2(View view) {
        super(view);
        View findViewByIdValue = view.findViewById(R.id.line_name);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue, "findViewById(...)");
        this.nameView = (TextView) findViewByIdValue;
        View findViewByIdValue2 = view.findViewById(R.id.line_subtitle);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue2, "findViewById(...)");
        this.subtitleView = (TextView) findViewByIdValue2;
        View findViewByIdValue3 = view.findViewById(R.id.line_qty_warning);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue3, "findViewById(...)");
        this.badgeView = (TextView) findViewByIdValue3;
        View findViewByIdValue4 = view.findViewById(R.id.qty);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue4, "findViewById(...)");
        this.quantityView = (TextView) findViewByIdValue4;
        View findViewByIdValue5 = view.findViewById(R.id.line_total);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue5, "findViewById(...)");
        this.totalView = (TextView) findViewByIdValue5;
        View findViewByIdValue6 = view.findViewById(R.id.line_qty_minus);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue6, "findViewById(...)");
        this.decrementButton = findViewByIdValue6;
        View findViewByIdValue7 = view.findViewById(R.id.line_qty_plus);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue7, "findViewById(...)");
        this.incrementButton = findViewByIdValue7;
        View findViewByIdValue8 = view.findViewById(R.id.line_delete);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue8, "findViewById(...)");
        this.deleteButton = findViewByIdValue8;
    }
}
