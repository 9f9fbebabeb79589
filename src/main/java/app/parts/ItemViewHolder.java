package app.parts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

/** Row holder for the picker list. */
public final class ItemViewHolder extends ViewHolder {
/**
 * Holds the inflated picker row.
 */
public ItemViewHolder(View view) {
    super(view);
}
}
