/*
 * Caches the four text views of one catalogue row (name, subtitle, price and stock chip) for the
 * parts list in SessionItemsAdapter. Each view is looked up once by id, and the constructor fails
 * immediately with a null-check exception if the layout lacks one.
 */
package app.parts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dz.compos.piecesdz.R;
import kotlin.jvm.internal.Intrinsics;

public final class ProductViewHolder extends RecyclerView.ViewHolder {
    public final TextView amountView;
    public final TextView nameView;
    public final TextView quantityView;
    public final TextView subtitleView;

    public ProductViewHolder(View view) {
        super(view);
        View findViewByIdValue = view.findViewById(R.id.line_name);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue, "findViewById(...)");
        this.nameView = (TextView) findViewByIdValue;
        View findViewByIdValue2 = view.findViewById(R.id.line_subtitle);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue2, "findViewById(...)");
        this.subtitleView = (TextView) findViewByIdValue2;
        // Reads the view with id price; the adapter leaves its text empty in INVENTORY mode.
        View findViewByIdValue3 = view.findViewById(R.id.price);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue3, "findViewById(...)");
        this.amountView = (TextView) findViewByIdValue3;
        // The stock chip; the adapter sets both its text and its colour from the part's stock.
        View findViewByIdValue4 = view.findViewById(R.id.stock_chip);
        Intrinsics.checkNotNullExpressionValue(findViewByIdValue4, "findViewById(...)");
        this.quantityView = (TextView) findViewByIdValue4;
    }
}
