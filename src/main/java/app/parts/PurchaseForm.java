/*
 * Holds the state of one purchase invoice sheet: the cart lines, the supplier, the save handler
 * and the views found in the inflated layout. The constructor computes the total due once from the
 * lines. refreshBalance recomputes the remaining balance from the paid field and decides whether
 * saving is allowed. PurchaseClickListener reads the same fields to fill the paid amount and build
 * the saved body.
 */
package app.parts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import dz.compos.piecesdz.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import util.TextFieldUtils;

/** Purchase invoice dialog: paid amount, remaining balance and the checks that
 *  gate the save button. */
public final class PurchaseForm {
    public final TextView balanceText;
    public final BottomSheetDialog dialog;
    public final List<CartLine> lines;
    public final SessionResultHandler onSave;
    public final MaterialButton saveButton;
    public final TextInputEditText paid;
    public final TextView statusText;
    public final LockAwareActivity activity;
    /**
     * Total due in the unit of the line costs, fixed at construction; later changes to the lines
     * do not update it.
     */
    public final long totalDue;
    public final SupplierRecord supplier;
    public final View view;

    public PurchaseForm(LockAwareActivity activity, ArrayList<CartLine> lines, SupplierRecord supplier, SessionResultHandler onSave) {
        Intrinsics.checkNotNullParameter(lines, "lines");
        Intrinsics.checkNotNullParameter(supplier, "supplier");
        this.activity = activity;
        this.lines = lines;
        this.supplier = supplier;
        this.onSave = onSave;
        this.view = LayoutInflater.from(activity).inflate(R.layout.dialog_purchase, null);
        this.dialog = new BottomSheetDialog(activity);
        this.paid = (TextInputEditText) this.view.findViewById(R.id.paidInput);
        this.balanceText = (TextView) this.view.findViewById(2131296734);
        this.statusText = (TextView) this.view.findViewById(R.id.statusText);
        this.saveButton = (MaterialButton) this.view.findViewById(R.id.btnSave);
        Iterator<CartLine> iterator = this.lines.iterator();
        long weightedSum = 0;
        while (iterator.hasNext()) {
            CartLine it = iterator.next();
            weightedSum += it.qty * it.unit;
        }
        this.totalDue = weightedSum;
    }

    public final void refreshBalance() {
        TextInputEditText paid = this.paid;
        Intrinsics.checkNotNullExpressionValue(paid, "paid");
        Long amount = MoneyFormat.parseAmount(TextFieldUtils.textOf(paid));
        // A blank or unparseable paid field counts as 0, so the balance then equals the whole
        // total.
        long paid2 = amount != null ? amount.longValue() : 0L;
        long balance = this.totalDue - paid2;
        Context context = this.activity;
        // A non-negative balance is shown formatted; a negative one, meaning more was paid than is
        // due, gets a separate message instead.
        String text = balance >= 0L
                ? context.getString(2131820971, MoneyFormat.formatAmountWithCurrency(balance))
                : context.getString(2131820719);
        this.balanceText.setText(text);
        // a line without a unit cost is reported first, then an overpayment
        String str = null;
        Iterator<CartLine> iterator = this.lines.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().unit <= 0L) {
                str = context.getString(2131820966);
                break;
            }
        }
        if (str == null && balance < 0L) {
            str = context.getString(2131820719);
        }
        // When there is a message the status line is shown (0 is VISIBLE) and save is disabled;
        // with none it is hidden (8 is GONE) and save is enabled. Example: total 3700 and paid
        // 4000 give a balance of -300 and disable save.
        int visibility = str != null ? 0 : 8;
        this.statusText.setVisibility(visibility);
        this.statusText.setText(str == null ? "" : str);
        this.saveButton.setEnabled(str == null);
    }
}
