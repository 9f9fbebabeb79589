/*
 * Carries one scroll position through view state saving. writeToParcel writes the superclass state
 * first and the int after it, and the Parcel constructor reads them back in that same order, so
 * the two must change together. CREATOR delegates unparceling to StateCreator(4).
 */
package ui.scroll;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import parcel.StateCreator;

/**
 * Persistent state that is saved by HorizontalScrollView.
 */
public final class ScrollSavedState extends View.BaseSavedState {
    public int scrollPosition;

    public ScrollSavedState(Parcelable superState) {
        super(superState);
    }

    public ScrollSavedState(Parcel source) {
        super(source);
        scrollPosition = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(scrollPosition);
    }

    @Override
    public String toString() {
        return "HorizontalScrollView.SavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " scrollPosition=" + scrollPosition + "}";
    }

    public static final Parcelable.Creator<ScrollSavedState> CREATOR = new StateCreator(4);
}
