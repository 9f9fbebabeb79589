/*
 * Feeds a RecyclerView from one of two activities chosen by mode: an OutboxActivity's rows in mode
 * 0, or a StockActivity's results otherwise. The count, view creation and binding all branch on
 * the same mode, so the activity and the view holders must match it, or a cast fails. Outbox rows
 * show a status label, relative age, colour, error text and retry and menu buttons, all derived
 * from the status string. Stock rows show the name, the reference and brand, the retail price, and
 * a quantity coloured against the minimum stock.
 */
package app.parts;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import dz.compos.piecesdz.OutboxActivity;
import dz.compos.piecesdz.R;
import dz.compos.piecesdz.StockActivity;

import kotlin.jvm.internal.Intrinsics;

import util.ErrorMessages;

/** Lists outbox items in mode 0 and stock parts otherwise. */
public final class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed at construction; it selects the data source, layout and holder type in every callback.
     */
    public final int mode;
    public final LockAwareActivity activity;

    public ItemsAdapter(LockAwareActivity lockAwareActivity, int i) {
        super();
        this.mode = i;
        this.activity = lockAwareActivity;
    }

    /**
     * The list is read live from the activity on each call, so the activity has to notify the
     * adapter whenever it changes that list.
     */
    @Override
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                return ((OutboxActivity) this.activity).rows.size();
            default:
                return ((StockActivity) this.activity).results.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Shared default colour, kept for FAILED outbox rows and for stock that is zero or not
        // above the minimum.
        int colorRes = 2131099710;
        switch (this.mode) {
            case 0:
                OutboxViewHolder outboxViewHolder = (OutboxViewHolder) holder;
                TextView titleView = outboxViewHolder.titleView;
                TextView statusView = outboxViewHolder.statusView;
                TextView errorView = outboxViewHolder.errorView;
                View progressView = outboxViewHolder.progressView;
                View retryButton = outboxViewHolder.retryButton;
                OutboxActivity outboxActivity = (OutboxActivity) this.activity;
                OutboxItem item = outboxActivity.rows.get(i);
                titleView.setText(item.title);
                String status = item.status;
                // PENDING and FAILED each get their own label; every other status, DONE included,
                // gets the third.
                String string = outboxActivity.getString(status.equals("PENDING") ? 2131820916 : status.equals("FAILED") ? 2131820915 : 2131820913);
                // The 60000 ms resolution rounds the age to whole minutes, so an item created 90
                // seconds ago reads as one minute ago.
                statusView.setText(string + " · " + DateUtils.getRelativeTimeSpanString(item.createdAt, System.currentTimeMillis(), 60000L));
                // FAILED keeps the default colour, DONE gets one colour, and any other status gets
                // another.
                if (!status.equals("FAILED")) {
                    colorRes = status.equals("DONE") ? 2131100435 : 2131100446;
                }
                statusView.setTextColor(ContextCompat.getColor(outboxActivity, colorRes));
                // 0 is VISIBLE and 8 is GONE; the error line is shown, and its text set, only for
                // FAILED rows.
                errorView.setVisibility(status.equals("FAILED") ? 0 : 8);
                if (status.equals("FAILED")) {
                    errorView.setText(ErrorMessages.errorText(outboxActivity, item.error));
                }
                // Progress is shown for every status except DONE, and retry only for FAILED.
                progressView.setVisibility(status.equals("DONE") ? 8 : 0);
                retryButton.setVisibility(status.equals("FAILED") ? 0 : 8);
                // Listeners are rebuilt on every bind so a recycled holder acts on the item it now
                // shows: mode 0 retries and mode 1 asks before discarding.
                retryButton.setOnClickListener(new OutboxItemClickListener(outboxActivity, item, 0));
                outboxViewHolder.menuButton.setOnClickListener(new OutboxItemClickListener(outboxActivity, item, 1));
                return;
            default:
                PartViewHolder partViewHolder = (PartViewHolder) holder;
                StockActivity stockActivity = (StockActivity) this.activity;
                PartRecord partRecord = (PartRecord) stockActivity.results.get(i);
                partViewHolder.titleView.setText(partRecord.name);
                // filterNotNull drops a null brand, so the " · " separator appears only when both
                // parts are present.
                String[] subtitleParts = new String[2];
                subtitleParts[0] = stockActivity.getString(2131820976, new Object[]{partRecord.reference});
                subtitleParts[1] = partRecord.brand;
                partViewHolder.subtitleView.setText(TextUtils.join(" · ", kotlin.collections.ArraysKt.filterNotNull(subtitleParts)));
                TextView priceView = partViewHolder.priceView;
                priceView.setText(MoneyFormat.formatAmountWithCurrency(partRecord.priceRetail));
                int stock = partRecord.stock;
                TextView quantityView = partViewHolder.quantityView;
                quantityView.setText(stock <= 0 ? stockActivity.getString(R.string.out_of_stock) : stockActivity.getString(R.string.stock_info, Integer.valueOf(stock)));
                // The primary colour needs stock that is positive and above minStock; for example,
                // stock 3 with minStock 3 gets the default colour.
                quantityView.setTextColor(ContextCompat.getColor(stockActivity, stock > 0 && stock > partRecord.minStock ? R.color.primary : colorRes));
                // MultiClickListener mode 5 passes this part to the stock activity's openPart.
                partViewHolder.itemView.setOnClickListener(new MultiClickListener(stockActivity, 5, partRecord));
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.mode) {
            case 0:
                // The parent is passed only for layout parameters; with attachToRoot false, the
                // RecyclerView attaches the view itself.
                View outboxView = LayoutInflater.from(viewGroup.getContext()).inflate(2131492927, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(outboxView, "inflate(...)");
                return new OutboxViewHolder(outboxView);
            default:
                View partView = LayoutInflater.from(viewGroup.getContext()).inflate(2131492929, viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(partView, "inflate(...)");
                return new PartViewHolder(partView);
        }
    }
}
