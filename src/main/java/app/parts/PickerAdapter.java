/*
 * Feeds the picker dialog's list. The row count is the number of items plus one when a header is
 * set. Binding either shows the header with no subtitle, or maps the position to an item and fills
 * its title and subtitle through the passed functions. Item clicks go through
 * DialogDismissListener, which closes the dialog and then reports the item.
 */
package app.parts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dz.compos.piecesdz.R;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import androidx.recyclerview.widget.RecyclerView;

/** Adapter of the picker list: an optional header row, then one titled row
 *  per item. */
public final class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
public final String $header;
public final Function0 $onItemClick;
public final Function1 $onSelect;
public final Ref.ObjectRef $host;
public final Function1 $subtitle;
public final Function1 $title;
public final Ref.ObjectRef $items;
public PickerAdapter(Ref.ObjectRef objectRef, String str, Function1 function1,
                     Function1 function12, Ref.ObjectRef objectRef2, Function0 function0,
                     Function1 function13) {
    this.$items = objectRef;
    this.$header = str;
    this.$title = function1;
    this.$subtitle = function12;
    this.$host = objectRef2;
    this.$onItemClick = function0;
    this.$onSelect = function13;
}

@Override
public final int getItemCount() {
    // Example: three items and a header give four rows; with no header they give three. The item
    // list is read through its reference on each call.
    return ((List) this.$items.element).size() + (this.$header != null ? 1 : 0);
}

@Override
public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_picker, parent, false);
    return new ItemViewHolder(view);
}

@Override
public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    View view = holder.itemView;
    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
    TextView tvSub = (TextView) view.findViewById(R.id.tvSub);
    Ref.ObjectRef dialog = this.$host;
    String header = this.$header;
    if (header != null && position == 0) {
        tvTitle.setText(header);
        // 8 is GONE and 0 is VISIBLE; both are set explicitly because a recycled row may arrive in
        // the other state.
        tvSub.setVisibility(8);
        view.setOnClickListener(new MultiClickListener(dialog, 1, this.$onItemClick));
    } else {
        // A header shifts the items down by one: with a header, position 2 maps to item 1.
        Object item = ((List) this.$items.element).get(position - (header != null ? 1 : 0));
        tvTitle.setText((CharSequence) this.$title.invoke(item));
        tvSub.setVisibility(0);
        tvSub.setText((CharSequence) this.$subtitle.invoke(item));
        view.setOnClickListener(new DialogDismissListener(dialog, this.$onSelect, item));
    }
}
}
