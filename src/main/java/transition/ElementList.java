/*
 * Gathers items into one ArrayList in one of two ways. A GroupParcel's children are mapped through
 * GroupConverter; a ParcelItems collection is added as is.
 */
package transition;

import java.util.ArrayList;

import mapping.GroupConverter;
import parcel.GroupParcel;
import parcel.ParcelItems;
import util.ListMapping;

public final class ElementList {
    public final ArrayList items = new ArrayList();

    public ElementList(GroupParcel group) {
        this.items.addAll(ListMapping.map(group.children, new GroupConverter(8)));
    }

    public ElementList(ParcelItems parcelItems) {
        this.items.addAll(parcelItems);
    }
}
