/*
 * Value holder for a part's names, reference, quantity and revenue, compared by all five fields
 * and printed with each of them.
 */
package app.parts;

import hashing.HashCodes;

import kotlin.jvm.internal.Intrinsics;

public final class TopPart {
    public final String name;
    public final String nameAr;
    public final String reference;
    public final int qty;
    public final long revenue;

    public TopPart(String name, String nameAr, String reference, int qty, long revenue) {
        this.name = name;
        this.nameAr = nameAr;
        this.reference = reference;
        this.qty = qty;
        this.revenue = revenue;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TopPart)) {
            return false;
        }
        TopPart that = (TopPart) other;
        // The string fields are compared null-safely, so two null values count as equal.
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameAr, that.nameAr)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reference, that.reference)) {
            return false;
        }
        if (this.qty != that.qty) {
            return false;
        }
        return this.revenue == that.revenue;
    }

    @Override
    public final int hashCode() {
        // name is dereferenced directly, so a null name throws here, while a null nameAr
        // contributes 0; reference is folded in through HashCodes.combine.
        int result = this.name.hashCode() * 31;
        result = HashCodes.combine((result + (this.nameAr == null ? 0 : this.nameAr.hashCode())) * 31, 31, this.reference);
        result = (Integer.hashCode(this.qty) + result) * 31;
        // Equal objects give equal hashes because the same five fields feed both methods.
        return Long.hashCode(this.revenue) + result;
    }

    @Override
    public final String toString() {
        return "TopPart(name=" + this.name + ", nameAr=" + this.nameAr + ", reference=" + this.reference + ", qty=" + this.qty + ", revenue=" + this.revenue + ")";
    }
}
