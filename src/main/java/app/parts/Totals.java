/*
 * Immutable set of eleven sale amounts returned by InvoiceTotalsCalculator and read by SaleForm,
 * with equality over every field and a toString labelled Result.
 */
package app.parts;

/** Amounts derived for a sale. */
public final class Totals {
    public final long subtotal;
    public final long discount;
    public final long netHt;
    /**
     * Shown as a whole-number rate, and the TVA line appears only when it is positive.
     */
    public final long tvaRate;
    public final long tva;
    /**
     * SaleForm caps the counted paid amount at ttc and uses ttc as the full amount when no paid
     * value is entered.
     */
    public final long ttc;
    public final long stamp;
    /**
     * The grand total shown on the form and passed to the submitter along with the payload.
     */
    public final long total;
    /**
     * Compared with the received cash amount to derive the change that is shown.
     */
    public final long paid;
    /**
     * A positive due makes SaleForm require a customer with enough remaining credit on invoice
     * kinds.
     */
    public final long due;
    /**
     * Checked before due; when set, the sale is blocked with a problem message.
     */
    public final boolean overpaid;

    public Totals(long subtotal, long discount, long netHt, long tvaRate, long tva,
                  long ttc, long stamp, long total, long paid, long due, boolean overpaid) {
        this.subtotal = subtotal;
        this.discount = discount;
        this.netHt = netHt;
        this.tvaRate = tvaRate;
        this.tva = tva;
        this.ttc = ttc;
        this.stamp = stamp;
        this.total = total;
        this.paid = paid;
        this.due = due;
        this.overpaid = overpaid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Totals)) return false;
        Totals res = (Totals) obj;
        if (this.subtotal != res.subtotal) return false;
        if (this.discount != res.discount) return false;
        if (this.netHt != res.netHt) return false;
        if (this.tvaRate != res.tvaRate) return false;
        if (this.tva != res.tva) return false;
        if (this.ttc != res.ttc) return false;
        if (this.stamp != res.stamp) return false;
        if (this.total != res.total) return false;
        if (this.paid != res.paid) return false;
        if (this.due != res.due) return false;
        return this.overpaid == res.overpaid;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with a multiplier of 31, matching equals, so
        // equal values hash equal.
        int h = Long.hashCode(this.subtotal);
        int h2 = (h * 31 + Long.hashCode(this.discount)) * 31;
        int h3 = (h2 + Long.hashCode(this.netHt)) * 31;
        int h4 = (h3 + Long.hashCode(this.tvaRate)) * 31;
        int h5 = (h4 + Long.hashCode(this.tva)) * 31;
        int h6 = (h5 + Long.hashCode(this.ttc)) * 31;
        int h7 = (h6 + Long.hashCode(this.stamp)) * 31;
        int h8 = (h7 + Long.hashCode(this.total)) * 31;
        int h9 = (h8 + Long.hashCode(this.paid)) * 31;
        int h10 = (h9 + Long.hashCode(this.due)) * 31;
        return Boolean.hashCode(this.overpaid) + h10;
    }

    @Override
    public String toString() {
        return "Result(subtotal=" + this.subtotal + ", discount=" + this.discount + ", netHt=" + this.netHt + ", tvaRate=" + this.tvaRate + ", tva=" + this.tva + ", ttc=" + this.ttc + ", stamp=" + this.stamp + ", total=" + this.total + ", paid=" + this.paid + ", due=" + this.due + ", overpaid=" + this.overpaid + ")";
    }
}
