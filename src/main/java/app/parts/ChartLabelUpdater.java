/*
 * Chart selection callback: given a point index, it writes that bucket's short date and its
 * rounded amount, joined by " : ", into the activity's info text.
 */
package app.parts;

import android.widget.TextView;

import dz.compos.piecesdz.HomeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import util.Dates;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ChartLabelUpdater implements Function1 {
    public final HomeActivity activity;
    public final ManagerPeriod report;
    public final Locale locale;
    public final ArrayList amounts;

    public ChartLabelUpdater(HomeActivity activity, ManagerPeriod report,
                                             Locale locale, ArrayList amounts) {
        this.activity = activity;
        this.report = report;
        this.locale = locale;
        this.amounts = amounts;
    }

    @Override
    public Object invoke(Object obj) {
        // The same index reads both report.buckets and amounts, so the two lists must be aligned
        // and of equal length. For example, index 2 shows the third bucket's date with the third
        // amount.
        int i = (Integer) obj;
        TextView textView = activity.infoText;
        if (textView != null) {
            textView.setText(Dates.formatShortDate(report.unit,
                    ((Bucket) ((List) report.buckets).get(i)).key,
                    locale)
                    + " : " + activity.wrapBidi(MoneyFormat.formatRounded(
                            ((Number) amounts.get(i)).longValue())));
            return Unit.INSTANCE;
        }
        // A null infoText ends in an uninitialized-property exception rather than a silent skip.
        Intrinsics.throwUninitializedPropertyAccessException("chartInfo");
        throw null;
    }
}
