/*
 * Immutable snapshot of eight figures: cost and retail values, unit and out-of-stock counts, debts
 * with their debtor count, and supplier debts with their supplier count. equals and hashCode cover
 * all eight fields. Two snapshots with the same figures therefore match, whether used as map keys
 * or compared to detect a change.
 */
package app.parts;

public final class Situation {
    public final long costValue;
    public final int debtors;
    public final long debts;
    public final long retailValue;
    public final long supplierDebts;
    public final int suppliers;
    public final int outOfStock;
    public final int units;

    public Situation(long costValue, long retailValue, int units, int outOfStock, long debts, int debtors, long supplierDebts, int suppliers) {
        this.costValue = costValue;
        this.retailValue = retailValue;
        this.units = units;
        this.outOfStock = outOfStock;
        this.debts = debts;
        this.debtors = debtors;
        this.supplierDebts = supplierDebts;
        this.suppliers = suppliers;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Situation)) {
            return false;
        }
        Situation situation = (Situation) obj;
        if (this.costValue != situation.costValue) {
            return false;
        }
        if (this.retailValue != situation.retailValue) {
            return false;
        }
        if (this.units != situation.units) {
            return false;
        }
        if (this.outOfStock != situation.outOfStock) {
            return false;
        }
        if (this.debts != situation.debts) {
            return false;
        }
        if (this.debtors != situation.debtors) {
            return false;
        }
        if (this.supplierDebts != situation.supplierDebts) {
            return false;
        }
        if (this.suppliers != situation.suppliers) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines the fields in the same order that equals checks them, multiplying the running
        // value by 31 at each step. Each long field goes through D0.d_2.g together with the
        // running value and 31.
        return Integer.hashCode(this.suppliers) + D0.d_2.g(this.supplierDebts, (Integer.hashCode(this.debtors) + D0.d_2.g(this.debts, (Integer.hashCode(this.outOfStock) + (Integer.hashCode(this.units) + D0.d_2.g(this.retailValue, Long.hashCode(this.costValue) * 31, 31)) * 31) * 31, 31)) * 31, 31);
    }

    public final String toString() {
        // Lists every field as name=value, in constructor order.
        return "Situation(costValue=" + this.costValue + ", retailValue=" + this.retailValue + ", units=" + this.units + ", outOfStock=" + this.outOfStock + ", debts=" + this.debts + ", debtors=" + this.debtors + ", supplierDebts=" + this.supplierDebts + ", suppliers=" + this.suppliers + ')';
    }
}
