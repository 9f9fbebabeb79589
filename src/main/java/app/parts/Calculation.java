/*
 * Immutable result of one sale calculation: the Totals, the amount counted as paid, and a problem
 * message that is null when the sale may go through. Equality compares all three fields, using the
 * null-safe areEqual for totals and problem. ClickDispatcher drops a submit whose calculation
 * carries a non-null problem.
 */
package app.parts;

/** Computed totals, the amount counted as paid, and an optional problem message. */
public final class Calculation {
    public final Totals totals;
    public final long goods;
    public final String problem;

    public Calculation(Totals totals, long goods, String problem) {
        this.totals = totals;
        this.goods = goods;
        this.problem = problem;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Calculation)) {
            return false;
        }
        Calculation calc = (Calculation) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(totals, calc.totals)) {
            return false;
        }
        // goods is a primitive long, so it is compared with != rather than through areEqual.
        if (goods != calc.goods) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(problem, calc.problem);
    }

    @Override
    public int hashCode() {
        int hc1 = totals.hashCode() * 31;
        int i = D0.SqlFormat.g(goods, hc1, 31);
        String str = problem;
        return i + (str == null ? 0 : str.hashCode());
    }

    @Override
    public String toString() {
        return "Calc(totals=" + totals + ", goods=" + goods + ", problem=" + problem + ")";
    }
}
