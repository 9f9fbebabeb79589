/*
 * Turns one payment-method total into a chart label: the method's localized name followed by its
 * share of the overall total as a whole percent. Five known method codes map to string resources,
 * and any other code is shown as it is.
 */
package app.parts;

import dz.compos.piecesdz.HomeActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentLabelMapper implements Function1 {
    public final HomeActivity activity;
    public final long total;

    public PaymentLabelMapper(HomeActivity activity, long total) {
        this.activity = activity;
        this.total = total;
    }

    @Override
    public Object invoke(Object obj) {
        String str;
        PayMethodTotal r = (PayMethodTotal) obj;
        Intrinsics.checkNotNullParameter(r, "it");
        String str2 = r.method;

        // Maps the payment method code to its localized label.
        String label;
        switch (str2) {
            case "CASH" -> {
                label = activity.getString(2131820956);
                Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                str = label;
            }
            case "BARIDIMOB" -> {
                label = activity.getString(2131820955);
                Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                str = label;
            }
            case "CHEQUE" -> {
                label = activity.getString(2131820957);
                Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                str = label;
            }
            case "CREDIT" -> {
                label = activity.getString(2131820958);
                Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                str = label;
            }
            case "TRANSFER" -> {
                label = activity.getString(2131820959);
                Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                str = label;
            }
            // An unrecognised code is used as its own label, so it still appears in the chart.
            default -> str = str2;
        }
        // Rounds half up. For example, 125 of 1000 gives 12.5 + 0.5 = 13 after the floor, and 1 of
        // 3 gives 33.33 + 0.5, floored to 33. The 100.0 makes the division floating point.
        int pct = (int) Math.floor(r.total * 100.0d / total + 0.5d);

        // Only the percent text goes through wrapBidi; the label is joined to it unwrapped.
        return str + " " + activity.wrapBidi(pct + " %");
    }
}
