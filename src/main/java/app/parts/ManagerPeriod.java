/*
 * Value holder for one reporting period. It holds the date range, day count, today, a clamped
 * flag, and totals for sales, the previous period, purchases and collections. It also holds the
 * margin, a unit count, a unit string and three lists. equals compares all fifteen fields,
 * hashCode folds them with factor 31 in constructor order, and toString lists them all; each field
 * is set once in the constructor.
 */
package app.parts;

import java.util.List;

public final class ManagerPeriod {
    /**
     * Declared as Object although the constructor takes a List; equals and hashCode still reach
     * the list's own methods.
     */
    public final Object buckets;
    public final boolean clamped;
    public final PeriodTotals collections;
    public final Object payMethods;
    public final PeriodTotals previous;
    public final PeriodTotals purchases;
    public final PeriodTotals sales;
    public final String startDate;
    public final String endDate;
    public final int dayCount;
    public final String today;
    public final int unitCount;
    public final long margin;
    public final String unit;
    public final Object topParts;

    public ManagerPeriod(String startDate, String endDate, int dayCount, String today, boolean clamped, PeriodTotals sales, int unitCount, PeriodTotals previous, long margin, PeriodTotals purchases, PeriodTotals collections, String unit, List buckets, List payMethods, List topParts) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.dayCount = dayCount;
        this.today = today;
        this.clamped = clamped;
        this.sales = sales;
        this.unitCount = unitCount;
        this.previous = previous;
        this.margin = margin;
        this.purchases = purchases;
        this.collections = collections;
        this.unit = unit;
        this.buckets = buckets;
        this.payMethods = payMethods;
        this.topParts = topParts;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity returns true at once; otherwise all fifteen fields must match, and a null
        // object field on this instance throws NullPointerException.
        if (this != obj) {
            if (obj instanceof ManagerPeriod) {
                ManagerPeriod managerPeriod = (ManagerPeriod) obj;
                if (this.startDate.equals(managerPeriod.startDate) && this.endDate.equals(managerPeriod.endDate) && this.dayCount == managerPeriod.dayCount && this.today.equals(managerPeriod.today) && this.clamped == managerPeriod.clamped && this.sales.equals(managerPeriod.sales) && this.unitCount == managerPeriod.unitCount && this.previous.equals(managerPeriod.previous) && this.margin == managerPeriod.margin && this.purchases.equals(managerPeriod.purchases) && this.collections.equals(managerPeriod.collections) && this.unit.equals(managerPeriod.unit) && this.buckets.equals(managerPeriod.buckets) && this.payMethods.equals(managerPeriod.payMethods) && this.topParts.equals(managerPeriod.topParts)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in constructor order, with the running value multiplied by 31 between
        // steps, so swapping two fields' values changes the hash.
        int datesHash = (Integer.hashCode(this.dayCount) + D0.d_2.f(this.startDate.hashCode() * 31, 31, this.endDate)) * 31;
        int todayHash = D0.d_2.f(datesHash, 31, this.today);
        int salesHash = (this.previous.hashCode() + (Integer.hashCode(this.unitCount) + (this.sales.hashCode() + (Boolean.hashCode(this.clamped) + todayHash) * 31) * 31) * 31) * 31;
        int marginHash = D0.d_2.g(this.margin, salesHash, 31);
        int unitHash = D0.d_2.f((this.collections.hashCode() + (this.purchases.hashCode() + marginHash) * 31) * 31, 31, this.unit);
        // The three lists are folded last, with topParts added without a further multiply.
        return this.topParts.hashCode() + (this.payMethods.hashCode() + (this.buckets.hashCode() + unitHash) * 31) * 31;
    }

    public final String toString() {
        // Labels differ from the field names: startDate prints as from, endDate as to, dayCount as
        // days and unitCount as units.
        return "ManagerPeriod(from=" + this.startDate + ", to=" + this.endDate + ", days=" + this.dayCount + ", today=" + this.today + ", clamped=" + this.clamped + ", sales=" + this.sales + ", units=" + this.unitCount + ", previous=" + this.previous + ", margin=" + this.margin + ", purchases=" + this.purchases + ", collections=" + this.collections + ", unit=" + this.unit + ", buckets=" + this.buckets + ", payMethods=" + this.payMethods + ", topParts=" + this.topParts + ")";
    }
}
