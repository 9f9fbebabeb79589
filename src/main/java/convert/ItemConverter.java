package convert;

import androidx.arch.core.util.Function;

import parcel.ItemParcel;
import transition.SnapshotA;

/** R8-merged mapping function; kind 8 turns a child parcel into an element. */
public final class ItemConverter implements Function {
    private final int kind;

    public ItemConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        ItemParcel item = (ItemParcel) input;
        return new SnapshotA(item.text, item.bounds, item.points, item.label, null);
    }
}
