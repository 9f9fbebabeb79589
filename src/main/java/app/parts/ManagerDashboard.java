/*
 * Immutable value pair of a period summary and a situation, compared and hashed by both fields.
 */
package app.parts;

public final class ManagerDashboard {
    public final ManagerPeriod period;
    public final Situation situation;

    public ManagerDashboard(ManagerPeriod managerPeriod, Situation situation) {
        this.period = managerPeriod;
        this.situation = situation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ManagerDashboard)) {
            return false;
        }
        ManagerDashboard managerDashboard = (ManagerDashboard) obj;
        // Both fields must match, and areEqual also treats two nulls as equal.
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.period, managerDashboard.period) && kotlin.jvm.internal.Intrinsics.areEqual(this.situation, managerDashboard.situation)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: a period hash of 2 and a situation hash of 5 give 2*31+5 = 67; a null field
        // throws here.
        return this.situation.hashCode() + (this.period.hashCode() * 31);
    }

    public final String toString() {
        return "ManagerDashboard(period=" + this.period + ", situation=" + this.situation + ")";
    }
}
