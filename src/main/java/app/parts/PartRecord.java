/*
 * Immutable part row with text attributes, stock counts, three price tiers and an optional cost,
 * compared by value. priceFor turns a tier name into a price with fallback to lower tiers. equals,
 * hashCode and toString each cover all fifteen fields in declaration order.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

public final class PartRecord {
    public final String id;
    public final String reference;
    public final String name;
    public final String nameAr;
    public final String brand;
    public final String category;
    public final String quality;
    public final String barcode;
    public final String location;
    public final int stock;
    public final int minStock;
    public final long priceRetail;
    public final long priceSemi;
    public final long priceWhole;
    /**
     * cost is the only nullable number. equals compares it with null-aware areEqual, and hashCode
     * maps null to 0.
     */
    public final Long cost;

    public PartRecord(String id, String reference, String name, String nameAr, String brand, String category, String quality, String barcode, String location, int stock, int minStock, long priceRetail, long priceSemi, long priceWhole, Long cost) {
        this.id = id;
        this.reference = reference;
        this.name = name;
        this.nameAr = nameAr;
        this.brand = brand;
        this.category = category;
        this.quality = quality;
        this.barcode = barcode;
        this.location = location;
        this.stock = stock;
        this.minStock = minStock;
        this.priceRetail = priceRetail;
        this.priceSemi = priceSemi;
        this.priceWhole = priceWhole;
        this.cost = cost;
    }

    /** Price for the given tier; a missing (non-positive) tier price falls back to the next lower tier. */
    public final long priceFor(String priceTier) {
        // priceTier must not be null, since calling equals on it would throw NullPointerException.
        // Matching is case-sensitive, so "whole" falls through to retail.
        if (priceTier.equals("WHOLE")) {
            // Example for WHOLE: priceWhole 0, priceSemi 900, priceRetail 1000 gives 900. With
            // priceSemi also 0 it gives 1000. Retail is returned even when it is zero or negative.
            Long priceWhole = this.priceWhole > 0 ? Long.valueOf(this.priceWhole) : null;
            if (priceWhole != null) {
                return priceWhole.longValue();
            }
            Long priceSemi = this.priceSemi > 0 ? Long.valueOf(this.priceSemi) : null;
            if (priceSemi != null) {
                return priceSemi.longValue();
            }
            return this.priceRetail;
        }
        // SEMI never looks at the wholesale price; a non-positive semi price falls straight back
        // to retail.
        if (priceTier.equals("SEMI")) {
            Long priceSemi2 = this.priceSemi > 0 ? Long.valueOf(this.priceSemi) : null;
            if (priceSemi2 != null) {
                return priceSemi2.longValue();
            }
            return this.priceRetail;
        }
        // Every other name, including RETAIL and unknown tiers, gets the retail price.
        return this.priceRetail;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PartRecord)) {
            return false;
        }
        PartRecord that = (PartRecord) other;
        // Text fields and cost go through areEqual, which treats two nulls as equal. Primitives
        // are compared directly with !=.
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reference, that.reference)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameAr, that.nameAr)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.brand, that.brand)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.category, that.category)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.quality, that.quality)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.barcode, that.barcode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.location, that.location)) {
            return false;
        }
        if (this.stock != that.stock) {
            return false;
        }
        if (this.minStock != that.minStock) {
            return false;
        }
        if (this.priceRetail != that.priceRetail) {
            return false;
        }
        if (this.priceSemi != that.priceSemi) {
            return false;
        }
        if (this.priceWhole != that.priceWhole) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cost, that.cost)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id, reference, name and quality are hashed without null checks, so these four must be
        // non-null. The other text fields hash to 0 when null.
        int result = this.id.hashCode();
        result = result * 31 + this.reference.hashCode();
        result = result * 31 + this.name.hashCode();
        result = result * 31 + (this.nameAr == null ? 0 : this.nameAr.hashCode());
        result = result * 31 + (this.brand == null ? 0 : this.brand.hashCode());
        result = result * 31 + (this.category == null ? 0 : this.category.hashCode());
        result = result * 31 + this.quality.hashCode();
        result = result * 31 + (this.barcode == null ? 0 : this.barcode.hashCode());
        result = result * 31 + (this.location == null ? 0 : this.location.hashCode());
        // Each step multiplies the running value by 31 and adds the next field's hash, letting int
        // overflow wrap. Using the same fields as equals keeps equal records hashing equally.
        result = result * 31 + Integer.hashCode(this.stock);
        result = result * 31 + Integer.hashCode(this.minStock);
        result = result * 31 + Long.hashCode(this.priceRetail);
        result = result * 31 + Long.hashCode(this.priceSemi);
        result = result * 31 + Long.hashCode(this.priceWhole);
        result = result * 31 + (this.cost != null ? this.cost.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        // Output begins with Part( and prints null for absent optional fields, for example
        // cost=null.
        return "Part(id=" + this.id + ", reference=" + this.reference + ", name=" + this.name + ", nameAr=" + this.nameAr + ", brand=" + this.brand + ", category=" + this.category + ", quality=" + this.quality + ", barcode=" + this.barcode + ", location=" + this.location + ", stock=" + this.stock + ", minStock=" + this.minStock + ", priceRetail=" + this.priceRetail + ", priceSemi=" + this.priceSemi + ", priceWhole=" + this.priceWhole + ", cost=" + this.cost + ")";
    }
}
