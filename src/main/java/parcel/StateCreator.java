package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import ui.scroll.ScrollSavedState;

/** R8-merged Parcelable.Creator; kind 4 creates ui.scroll.ScrollSavedState. */
@SuppressWarnings("rawtypes")
public final class StateCreator implements Parcelable.Creator {
    private final int kind;

    public StateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return new ScrollSavedState(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new ScrollSavedState[size];
    }
}
