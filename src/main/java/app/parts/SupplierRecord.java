/*
 * Immutable supplier row with an id, a name, an optional phone and a balance, compared by value
 * over all four fields. The fields map one to one onto the columns InsertSupplierCoroutine writes.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

public final class SupplierRecord {
    public final String id;
    public final String name;
    public final String phone;
    public final long balance;

    public SupplierRecord(String id, String name, String phone, long balance) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.balance = balance;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SupplierRecord)) {
            return false;
        }
        SupplierRecord that = (SupplierRecord) other;
        if (!Intrinsics.areEqual(this.id, that.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, that.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.phone, that.phone)) {
            return false;
        }
        return this.balance == that.balance;
    }

    @Override
    public final int hashCode() {
        // id and name are hashed directly and must be non-null. phone may be null and then
        // contributes 0.
        int result = this.id.hashCode();
        result = result * 31 + this.name.hashCode();
        result = result * 31 + (this.phone == null ? 0 : this.phone.hashCode());
        return result * 31 + Long.hashCode(this.balance);
    }

    @Override
    public final String toString() {
        // Output begins with Supplier( and prints phone=null when there is no phone.
        return "Supplier(id=" + this.id + ", name=" + this.name + ", phone=" + this.phone + ", balance=" + this.balance + ")";
    }
}
