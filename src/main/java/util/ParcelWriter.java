/*
 * Writes tagged fields into a Parcel. Each field starts with an int holding the marker 0xFFFF in
 * the high half and the field id i in the low half, then a length int, then the payload.
 * beginHeader and finishHeader must be paired: the position beginHeader returns is what
 * finishHeader needs to go back and fill in the length. Null values write nothing, so that field
 * is simply absent.
 */
package util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class ParcelWriter {

    /**
     * Writes the id int and a 0 length placeholder, then returns the position just after them.
     * Example: starting at position 0, it writes 8 bytes and returns 8.
     */
    public static final int beginHeader(Parcel parcel, int i) {
        parcel.writeInt(0xFFFF0000 | i);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Steps back 4 bytes to the placeholder, writes the payload size, then returns to the end.
     * Example: i = 8 and the end is at 20, so it writes 12 at position 4 and restores position 20.
     */
    public static final void finishHeader(Parcel parcel, int i) {
        int dataPosition = parcel.dataPosition();
        parcel.setDataPosition(i - 4);
        parcel.writeInt(dataPosition - i);
        parcel.setDataPosition(dataPosition);
    }

    /**
     * Compact header with no length int: value goes in the high 16 bits and the id in the low 16.
     * Example: id 3 and value 8 give 0x00080003.
     */
    public static final void writeHeaderWithValue(Parcel parcel, int i, int value) {
        parcel.writeInt(value << 16 | i);
    }

    public static final void writeParcelable(Parcel parcel, int i, Parcelable parcelable, int i2) {
        if (parcelable == null) {
            return;
        }
        int dataPosition = beginHeader(parcel, i);
        parcelable.writeToParcel(parcel, i2);
        finishHeader(parcel, dataPosition);
    }

    public static final void writeString(Parcel parcel, int i, String str) {
        if (str == null) {
            return;
        }
        int dataPosition = beginHeader(parcel, i);
        parcel.writeString(str);
        finishHeader(parcel, dataPosition);
    }

    /**
     * The element count is written first. Each null element writes 0; each other element writes a
     * placeholder 1 and then its data, after which the placeholder is replaced with the data's
     * byte size.
     */
    public static final void writeParcelableArray(Parcel parcel, int i, Parcelable[] parcelableArr, int i2) {
        if (parcelableArr == null) {
            return;
        }
        int dataPosition = beginHeader(parcel, i);
        int length = parcelableArr.length;
        parcel.writeInt(length);
        int i3 = 0;
        while (i3 < length) {
            Parcelable parcelable = parcelableArr[i3];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                int dataPosition2 = parcel.dataPosition();
                parcel.writeInt(1);
                int dataPosition3 = parcel.dataPosition();
                parcelable.writeToParcel(parcel, i2);
                int dataPosition4 = parcel.dataPosition();
                parcel.setDataPosition(dataPosition2);
                parcel.writeInt(dataPosition4 - dataPosition3);
                parcel.setDataPosition(dataPosition4);
            }
            i3++;
        }
        finishHeader(parcel, dataPosition);
    }

    /**
     * Same layout as writeParcelableArray, except elements always get flags 0; elements must be
     * Parcelable or null, and any other type throws ClassCastException.
     */
    public static final void writeParcelableList(Parcel parcel, int i, List list) {
        if (list == null) {
            return;
        }
        int dataPosition = beginHeader(parcel, i);
        int size = list.size();
        parcel.writeInt(size);
        int i2 = 0;
        while (i2 < size) {
            Parcelable parcelable = (Parcelable) list.get(i2);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                int dataPosition2 = parcel.dataPosition();
                parcel.writeInt(1);
                int dataPosition3 = parcel.dataPosition();
                parcelable.writeToParcel(parcel, 0);
                int dataPosition4 = parcel.dataPosition();
                parcel.setDataPosition(dataPosition2);
                parcel.writeInt(dataPosition4 - dataPosition3);
                parcel.setDataPosition(dataPosition4);
            }
            i2++;
        }
        finishHeader(parcel, dataPosition);
    }
}
