/*
 * Extends RecognizedText with an items list and always passes a null Matrix up. It is built from
 * an ItemParcel, whose children are mapped through ItemConverter, or from values given directly.
 */
package transition;

import android.graphics.Rect;

import java.util.AbstractList;
import java.util.List;

import convert.ItemConverter;
import parcel.ItemParcel;
import util.ListMapping;
import vision.RecognizedText;

public final class SnapshotC extends RecognizedText {
    public final AbstractList items;

    public SnapshotC(ItemParcel t) {
        super(t.text, t.bounds, t.points, t.label, null);
        this.items = ListMapping.map(t.children, new ItemConverter(8));
    }

    public SnapshotC(String str, Rect rect, List list, String str2, AbstractList items) {
        super(str, rect, list, str2, null);
        this.items = items;
    }
}
