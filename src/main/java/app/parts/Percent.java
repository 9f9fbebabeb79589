/*
 * Immutable percentage held in basis points, so 12.5% is 1250 and 100% is 10000, with value
 * equality on bps.
 */
package app.parts;

/** A percentage expressed in basis points. */
public final class Percent {
    /**
     * Values built by SaleForm lie in 0 to 10000 because parseDiscount clamps its input.
     */
    public final long bps;

    public Percent(long value) {
        this.bps = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Percent)) return false;
        Percent that = (Percent) other;
        return this.bps == that.bps;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.bps);
    }

    @Override
    public String toString() {
        return "Pct(bps=" + this.bps + ")";
    }
}
