/*
 * Mutable cart line for a session. The identity and description fields are fixed, while quantity,
 * unit price, the manual flag and the photo can change after creation. A second constructor takes
 * a bit mask that nulls selected optional fields and always sets manual to false. equals and
 * hashCode cover all eleven fields, so a line's hash changes whenever qty, unit, manual or photo
 * changes. Such a line should not be mutated while it sits as a key in a hash-based collection.
 */
package app.parts;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class CartLine {
    public final String key;
    public final String partId;
    public final String reference;
    public final String name;
    /**
     * Changed in place by LineUpdater, which either adds scanned quantities or sets a new value.
     */
    public int qty;
    public long unit;
    public final int stock;
    /**
     * Set to true by LineUpdater when the unit price of a line is changed to a different value in
     * SALE mode.
     */
    public boolean manual;
    public final JSONObject newPart;
    public final String code;
    public String photo;

    public CartLine(String key,
                    String partId,
                    String reference,
                    String name,
                    int qty,
                    long unit,
                    int stock,
                    boolean manual,
                    JSONObject newPart,
                    String code,
                    String photo) {
        // Only reference and name are checked for null; key, partId, newPart, code and photo are
        // passed through as given.
        Intrinsics.checkNotNullParameter(reference, "reference");
        Intrinsics.checkNotNullParameter(name, "name");
        this.key = key;
        this.partId = partId;
        this.reference = reference;
        this.name = name;
        this.qty = qty;
        this.unit = unit;
        this.stock = stock;
        this.manual = manual;
        this.newPart = newPart;
        this.code = code;
        this.photo = photo;
    }

    // Bits 0x100, 0x200 and 0x400 of mask drop newPart, code and photo.
    public CartLine(String key,
                    String partId,
                    String reference,
                    String name,
                    int qty,
                    long unit,
                    int stock,
                    JSONObject newPart,
                    String code,
                    String photo,
                    int mask) {
        // LineUpdater passes 1408, which is 0x580. Bits 0x100 and 0x400 are set, so newPart and
        // photo become null while code is kept; bit 0x80 has no effect here.
        this(key, partId, reference, name, qty, unit, stock, false,
                (mask & 0x100) != 0 ? null : newPart,
                (mask & 0x200) != 0 ? null : code,
                (mask & 0x400) != 0 ? null : photo);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CartLine)) {
            return false;
        } else {
            CartLine other = (CartLine) obj;
            return Intrinsics.areEqual(this.key, other.key) && Intrinsics.areEqual(this.partId, other.partId) &&
            Intrinsics.areEqual(this.reference, other.reference) && Intrinsics.areEqual(this.name, other.name) &&
            this.qty == other.qty && this.unit == other.unit && this.stock == other.stock &&
            this.manual == other.manual && Intrinsics.areEqual(this.newPart, other.newPart) &&
            Intrinsics.areEqual(this.code, other.code) && Intrinsics.areEqual(this.photo, other.photo);
        }
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain in the same field order as equals, using 0 for each nullable field
        // that is null; key is hashed directly.
        int result = key.hashCode() * 31;
        String partId = this.partId;
        int withNames = ((((result + (partId == null ? 0 : partId.hashCode())) * 31) + reference.hashCode()) * 31 + name.hashCode()) * 31;
        int withQty = (Integer.hashCode(qty) + withNames) * 31;
        int withUnit = (withQty + Long.hashCode(unit)) * 31;
        int withStock = (Integer.hashCode(stock) + withUnit) * 31;
        int withManual = (Boolean.hashCode(manual) + withStock) * 31;
        JSONObject newPart = this.newPart;
        int withNewPart = (withManual + (newPart == null ? 0 : newPart.hashCode())) * 31;
        String code = this.code;
        int withCode = (withNewPart + (code == null ? 0 : code.hashCode())) * 31;
        String photo = this.photo;
        return withCode + (photo != null ? photo.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Prints with the prefix Line rather than the class name and lists every field in
        // declaration order.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Line(key=");
        stringBuilder.append(this.key);
        stringBuilder.append(", partId=");
        stringBuilder.append(this.partId);
        stringBuilder.append(", reference=");
        stringBuilder.append(this.reference);
        stringBuilder.append(", name=");
        stringBuilder.append(this.name);
        stringBuilder.append(", qty=");
        stringBuilder.append(this.qty);
        stringBuilder.append(", unit=");
        stringBuilder.append(this.unit);
        stringBuilder.append(", stock=");
        stringBuilder.append(this.stock);
        stringBuilder.append(", manual=");
        stringBuilder.append(this.manual);
        stringBuilder.append(", newPart=");
        stringBuilder.append(this.newPart);
        stringBuilder.append(", code=");
        stringBuilder.append(this.code);
        stringBuilder.append(", photo=");
        stringBuilder.append(this.photo);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
