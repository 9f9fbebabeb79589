/*
 * Immutable holder for eight product fields: reference, name, brand, category and barcode as
 * strings, two prices as Long and a quantity as Integer. Every field accepts null. Equality,
 * hashing and toString cover all eight fields in declaration order, so two holders with the same
 * values compare equal.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

public final class OcrFields {
    public final String reference;
    public final String name;
    public final String brand;
    public final String category;
    public final String barcode;
    /**
     * Boxed types let an absent price or quantity be told apart from zero.
     */
    public final Long costPrice;
    public final Long retailPrice;
    public final Integer qty;

    public OcrFields(String reference, String name, String brand, String category, String barcode, Long costPrice, Long retailPrice, Integer qty) {
        this.reference = reference;
        this.name = name;
        this.brand = brand;
        this.category = category;
        this.barcode = barcode;
        this.costPrice = costPrice;
        this.retailPrice = retailPrice;
        this.qty = qty;
    }

    /**
     * Compares field by field with the null-safe areEqual and stops at the first difference; two
     * nulls count as equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OcrFields)) {
            return false;
        }
        OcrFields other = (OcrFields) obj;
        if (!Intrinsics.areEqual(this.reference, other.reference)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.brand, other.brand)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.category, other.category)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.barcode, other.barcode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.costPrice, other.costPrice)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.retailPrice, other.retailPrice)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.qty, other.qty)) {
            return false;
        }
        return true;
    }

    /**
     * A 31-based polynomial over the fields in declaration order, where a null field contributes
     * 0. It agrees with equals because equal objects hash every field the same way. With all
     * fields null, the result is 0.
     */
    @Override
    public final int hashCode() {
        String str = this.reference;
        int iHashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.name;
        int iHashCode2 = (iHashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.brand;
        int iHashCode3 = (iHashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.category;
        int iHashCode4 = (iHashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.barcode;
        int iHashCode5 = (iHashCode4 + (str5 == null ? 0 : str5.hashCode())) * 31;
        Long l = this.costPrice;
        int iHashCode6 = (iHashCode5 + (l == null ? 0 : l.hashCode())) * 31;
        Long l2 = this.retailPrice;
        int iHashCode7 = (iHashCode6 + (l2 == null ? 0 : l2.hashCode())) * 31;
        Integer num = this.qty;
        return iHashCode7 + (num != null ? num.hashCode() : 0);
    }

    /**
     * Prints every field in order, with absent fields shown as 'null'.
     */
    @Override
    public final String toString() {
        return "OcrFields(reference=" + this.reference + ", name=" + this.name + ", brand=" + this.brand + ", category=" + this.category + ", barcode=" + this.barcode + ", costPrice=" + this.costPrice + ", retailPrice=" + this.retailPrice + ", qty=" + this.qty + ")";
    }
}
