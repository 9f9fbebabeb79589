/*
 * Holds a list row's four TextViews (title, subtitle, quantity and price). Each is looked up once
 * when the holder is created, so binding code can set text without searching the view tree again.
 */
package app.parts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dz.compos.piecesdz.R;

import kotlin.jvm.internal.Intrinsics;

public final class PartViewHolder extends RecyclerView.ViewHolder {
    public final TextView priceView;
    public final TextView quantityView;
    public final TextView subtitleView;
    public final TextView titleView;

    public PartViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.tvname);
        // Each lookup is checked for null. A row layout missing one of these ids therefore fails
        // here, when the holder is created, rather than later during binding.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.tvRef);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.subtitleView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.tvqty);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.quantityView = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.tvPrice);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.priceView = (TextView) findViewById4;
    }
}
