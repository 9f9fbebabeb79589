/*
 * Value pair of an amount total and a count, with equality, hashing and text built from both
 * fields.
 */
package app.parts;

public final class PeriodTotals {
    public final long total;
    public final int count;

    /**
     * Arguments run count then total, the opposite of the field order. For example, new
     * PeriodTotals(3, 4500) has count 3 and total 4500.
     */
    public PeriodTotals(int count, long total) {
        this.total = total;
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PeriodTotals)) {
            return false;
        }
        PeriodTotals that = (PeriodTotals) other;
        if (this.total != that.total) {
            return false;
        }
        return this.count == that.count;
    }

    @Override
    public final int hashCode() {
        int result = Long.hashCode(this.total);
        return result * 31 + Integer.hashCode(this.count);
    }

    @Override
    public final String toString() {
        return "PeriodTotals(total=" + this.total + ", count=" + this.count + ")";
    }
}
