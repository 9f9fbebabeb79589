/*
 * One adapter class that serves two lists of a SessionActivity, selected by kind: 0 shows the
 * session's cart lines, and any other value shows the parts catalogue. It holds no data of its
 * own. Item counts and bound rows are read straight from the activity's lines and parties lists
 * and its mode, so callers change those first and then call refresh. Row buttons are wired to
 * RowActionListener, which calls back into adjustQuantity, and catalogue rows to a
 * MultiClickListener for the tapped part.
 */
package app.parts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import dz.compos.piecesdz.R;
import dz.compos.piecesdz.SessionActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class SessionItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0 selects the cart-line list; every other value selects the catalogue list.
     */
    public final int kind;
    public final SessionActivity activity;

    public SessionItemsAdapter(SessionActivity sessionActivity, int i) {
        super();
        this.kind = i;
        this.activity = sessionActivity;
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                return this.activity.lines.size();
            default:
                return this.activity.parties.size();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.kind) {
            case 0:
                // attachToRoot false lets RecyclerView attach the row itself while still applying
                // the parent's layout params.
                View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_session_line, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(viewInflate, "inflate(...)");
                return new ItemViewHolder2(viewInflate);
            default:
                View viewInflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(viewInflate2, "inflate(...)");
                return new ProductViewHolder(viewInflate2);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.kind) {
            case 0:
                ItemViewHolder2 itemViewHolder = (ItemViewHolder2) viewHolder;
                TextView badge = itemViewHolder.badgeView;
                CartLine cartLine = (CartLine) this.activity.lines.get(i);
                SessionActivity sessionActivity = this.activity;
                String mode = sessionActivity.mode;
                // mode is late-initialized; reading it while unset throws, here and at every later
                // read in this class.
                if (mode == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mode");
                    throw null;
                }
                // Blind counting applies in INVENTORY mode when the blindCount preference is on,
                // and it leaves the expected stock out of the subtitle.
                boolean countMode = false;
                if (mode.equals("INVENTORY")) {
                    boolean prefBlindCount = sessionActivity.getSharedPreferences("piecesdz", 0).getBoolean("blindCount", false);
                    if (prefBlindCount) {
                        countMode = true;
                    } else {
                        countMode = false;
                    }
                }
                CartLine line = cartLine;
                TextView nameView = itemViewHolder.nameView;
                String name = line.name;
                String reference = line.reference;
                int stock = line.stock;
                String partId = line.partId;
                nameView.setText(name);
                itemViewHolder.quantityView.setText(String.valueOf(line.qty));
                // Subtitle pieces are collected first and then joined with ' · ', so absent pieces
                // leave no stray separators.
                ArrayList parts = new ArrayList();
                if (reference.length() > 0) {
                    parts.add(sessionActivity.getString(R.string.ref_with_value, reference));
                }
                String mode2 = sessionActivity.mode;
                if (mode2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mode");
                    throw null;
                }
                // A line without a partId gets no stock piece; in PURCHASE mode it is labelled as
                // a new product instead.
                if (mode2.equals("INVENTORY")) {
                    if (partId != null && !countMode) {
                        parts.add(sessionActivity.getString(R.string.line_expected, Integer.valueOf(stock)));
                    }
                } else if (partId != null) {
                    parts.add(sessionActivity.getString(R.string.stock_info, Integer.valueOf(stock)));
                }
                if (partId == null) {
                    String mode3 = sessionActivity.mode;
                    if (mode3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mode");
                        throw null;
                    }
                    if (mode3.equals("PURCHASE")) {
                        parts.add(sessionActivity.getString(R.string.purchase_new_product));
                    }
                }
                String string = TextUtils.join(" \u00b7 ", parts);
                itemViewHolder.subtitleView.setText(string);
                TextView totalView = itemViewHolder.totalView;
                String mode4 = sessionActivity.mode;
                if (mode4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mode");
                    throw null;
                }
                if (mode4.equals("INVENTORY")) {
                    string = sessionActivity.getString(R.string.counted_label);
                } else {
                    long unit = line.unit;
                    int qty = line.qty;
                    // The line total is unit times quantity in hundredths: unit 150000 and qty 3
                    // give 450000, shown as '4 500,00 DA'.
                    string = MoneyFormat.formatAmountWithCurrency(unit * qty);
                }
                totalView.setText(string);
                String mode5 = sessionActivity.mode;
                if (mode5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mode");
                    throw null;
                }
                // The badge shows only in SALE mode, for a line with a partId whose qty exceeds
                // stock: qty 5 against stock 3 shows it, and qty 3 does not.
                boolean inventoryMode = mode5.equals("SALE");
                if (inventoryMode && partId != null) {
                    inventoryMode = line.qty > stock;
                } else {
                    inventoryMode = false;
                }
                badge.setVisibility(inventoryMode ? 0 : 8);
                if (inventoryMode) {
                    // Stock of zero or less reads as out of stock; otherwise the warning quotes
                    // the available stock.
                    if (stock <= 0) {
                        string = sessionActivity.getString(R.string.out_of_stock);
                    } else {
                        string = sessionActivity.getString(R.string.line_warning_over, Integer.valueOf(stock));
                    }
                    badge.setText(string);
                }
                // Listeners are rebuilt on every bind and hold the holder, not the position, so
                // they act on the row's position at the moment of the click.
                itemViewHolder.decrementButton.setOnClickListener(new RowActionListener(this, itemViewHolder, 0));
                itemViewHolder.incrementButton.setOnClickListener(new RowActionListener(this, itemViewHolder, 1));
                itemViewHolder.deleteButton.setOnClickListener(new RowActionListener(this, itemViewHolder, 2));
                return;
            default:
                ProductViewHolder productViewHolder = (ProductViewHolder) viewHolder;
                TextView quantityView = productViewHolder.quantityView;
                SessionActivity sessionActivity2 = this.activity;
                PartRecord part = (PartRecord) sessionActivity2.parties.get(i);
                TextView nameView2 = productViewHolder.nameView;
                String name2 = part.name;
                int stock2 = part.stock;
                nameView2.setText(name2);
                // listOfNotNull drops a null brand, leaving the reference piece alone in the
                // subtitle.
                productViewHolder.subtitleView.setText(TextUtils.join(" \u00b7 ", CollectionsKt.listOfNotNull(new String[]{sessionActivity2.getString(R.string.ref_with_value, part.reference), part.brand})));
                TextView amountView = productViewHolder.amountView;
                String mode6 = sessionActivity2.mode;
                if (mode6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mode");
                    throw null;
                }
                // The price defaults to empty: INVENTORY shows none, and PURCHASE shows the cost
                // only when one is set.
                String formatAmountWithCurrency = "";
                if (mode6.equals("PURCHASE")) {
                    Number cost = part.cost;
                    if (cost != null) {
                        String formatted = MoneyFormat.formatAmountWithCurrency(cost.longValue());
                        if (formatted != null) {
                            formatAmountWithCurrency = formatted;
                        }
                    }
                } else if (!mode6.equals("INVENTORY")) {
                    Customer customer = sessionActivity2.customer;
                    // Other modes price the part by the selected customer's kind, falling back to
                    // RETAIL when no customer is chosen.
                    formatAmountWithCurrency = MoneyFormat.formatAmountWithCurrency(part.priceFor(customer != null ? customer.kind : "RETAIL"));
                }
                amountView.setText(formatAmountWithCurrency);
                // Zero or negative stock shows the out-of-stock text in the destructive colour;
                // positive stock shows the count in the primary colour.
                if (stock2 <= 0) {
                    quantityView.setText(sessionActivity2.getString(R.string.out_of_stock));
                    quantityView.setTextColor(ContextCompat.getColor(sessionActivity2, R.color.destructive));
                } else {
                    quantityView.setText(sessionActivity2.getString(R.string.stock_info, Integer.valueOf(stock2)));
                    quantityView.setTextColor(ContextCompat.getColor(sessionActivity2, R.color.primary));
                }
                // MultiClickListener with code 2 receives the activity and the tapped part.
                productViewHolder.itemView.setOnClickListener(new MultiClickListener(sessionActivity2, 2, part));
                return;
        }
    }

    /**
     * Rebinds every row. It is needed after any change to the activity's lists or mode, since the
     * adapter keeps no copy to diff against.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Applies a delta of i2 to the line at position i, and ignores invalid positions. A result
     * below the mode's minimum goes to removeLineWithUndo instead of being stored. In SALE, a qty
     * of 1 stepped down is removed; in INVENTORY it becomes 0, and only a further step removes it.
     */
    public void adjustQuantity(int i, int i2) {
        SessionActivity sessionActivity = this.activity;
        ArrayList arrayList = sessionActivity.lines;
        if (i >= 0) {
            if (i < arrayList.size()) {
                CartLine cartLine2 = (CartLine) arrayList.get(i);
                int i3 = cartLine2.qty + i2;
                String string = sessionActivity.mode;
                if (string == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mode");
                    throw null;
                }
                // Outside inventory counting a line cannot drop below one unit
                int minQty = !string.equals("INVENTORY") ? 1 : 0;
                if (i3 < minQty) {
                    SessionActivity.removeLineWithUndo(sessionActivity, i);
                    return;
                } else {
                    cartLine2.qty = i3;
                    // A kept change refreshes the UI first and then saves the draft with the new
                    // quantity.
                    sessionActivity.refreshUi();
                    sessionActivity.saveDraft();
                    return;
                }
            }
        }
    }
}
