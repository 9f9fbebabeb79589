package app.parts;

import android.view.View;
import android.widget.TextView;

import dz.compos.piecesdz.R;

/**
 * Looks up the four row text views once, when the holder is created, so binding does no view
 * lookups.
 */
public final class PartViewHolder extends F0.l0_2 {
    public final TextView priceView;
    public final TextView quantityView;
    public final TextView subtitleView;
    public final TextView titleView;

    public PartViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.tvname);
        // Fails at once if the layout lacks this id, instead of with a null later on.
        i3.g_2.d(findViewById, "findViewById(...)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.tvRef);
        i3.g_2.d(findViewById2, "findViewById(...)");
        this.subtitleView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.tvqty);
        i3.g_2.d(findViewById3, "findViewById(...)");
        this.quantityView = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.tvPrice);
        i3.g_2.d(findViewById4, "findViewById(...)");
        this.priceView = (TextView) findViewById4;
    }
}
