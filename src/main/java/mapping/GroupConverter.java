package mapping;

import androidx.arch.core.util.Function;

import parcel.ItemParcel;
import transition.SnapshotC;

/** R8-merged mapping function; kind 8 turns a line parcel into a line. */
public final class GroupConverter implements Function {
    private final int kind;

    public GroupConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        return new SnapshotC((ItemParcel) input);
    }
}
