/*
 * Value holder pairing a payment method name with an amount total and a count, with equality,
 * hashing and text built from all three fields.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

public final class PayMethodTotal {
    public final String method;
    public final long total;
    public final int count;

    /**
     * Arguments run count, total, method, the reverse of the field order. For example, new
     * PayMethodTotal(2, 3000, "CASH") has count 2 and total 3000.
     */
    public PayMethodTotal(int count, long total, String method) {
        this.method = method;
        this.total = total;
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PayMethodTotal)) {
            return false;
        }
        PayMethodTotal that = (PayMethodTotal) other;
        if (!Intrinsics.areEqual(this.method, that.method)) {
            return false;
        }
        if (this.total != that.total) {
            return false;
        }
        return this.count == that.count;
    }

    @Override
    public final int hashCode() {
        // method is hashed directly, so it must be non-null for hashCode, while equals accepts
        // null.
        int result = this.method.hashCode();
        result = result * 31 + Long.hashCode(this.total);
        return result * 31 + Integer.hashCode(this.count);
    }

    @Override
    public final String toString() {
        return "PayMethod(method=" + this.method + ", total=" + this.total + ", count=" + this.count + ")";
    }
}
