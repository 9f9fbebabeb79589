/*
 * Bottom-sheet sale checkout built over a list of cart lines and an optional customer. The
 * constructor inflates the layout, finds its inputs and reads the TVA, stamp and createPart
 * settings once. selectedKind, selectedPayMethod and parseDiscount read the current chip and text
 * state, buildCalculation turns that state into a Calculation through InvoiceTotalsCalculator, and
 * refreshSummary shows the result and enables submit only when there is no problem.
 * ClickDispatcher kind 0 reuses buildCalculation and these fields to send the sale, so both see
 * the same numbers.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import util.SessionStore;
import util.TextFieldUtils;
import util.InvoiceTotalsCalculator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class SaleForm {

    public final AppCompatActivity context;
    public final List<CartLine> lines;
    public final Customer customer;
    /**
     * Receives the finished JSON payload and the formatted total from ClickDispatcher.
     */
    public final SessionResultHandler submitter;
    public final View view;
    public final BottomSheetDialog dialog;
    public final ChipGroup kindChips;
    public final ChipGroup payChips;
    public final TextInputEditText discountInput;
    public final TextInputEditText paidInput;
    public final TextInputEditText receivedInput;
    public final TextView subtotalText;
    public final TextView totalText;
    public final TextView changeText;
    public final TextView dueText;
    public final TextView noteText;
    public final MaterialButton submitButton;
    public final boolean tvaDisabled;
    public final boolean stampEnabled;
    public final boolean createPart;

    public SaleForm(AppCompatActivity context, ArrayList<CartLine> lines, Customer customer, SessionResultHandler submitter) {
        // A null lines list throws here before any view is inflated.
        Intrinsics.checkNotNullParameter(lines, "lines");
        this.context = context;
        this.lines = lines;
        this.customer = customer;
        this.submitter = submitter;
        this.view = LayoutInflater.from(context).inflate(2131492991, null);
        this.dialog = new BottomSheetDialog(context);
        this.kindChips = (ChipGroup) this.view.findViewById(2131296545);
        this.payChips = (ChipGroup) this.view.findViewById(2131296699);
        this.discountInput = (TextInputEditText) this.view.findViewById(2131296450);
        this.paidInput = (TextInputEditText) this.view.findViewById(2131296684);
        this.receivedInput = (TextInputEditText) this.view.findViewById(2131296728);
        this.subtotalText = (TextView) this.view.findViewById(2131296367);
        this.totalText = (TextView) this.view.findViewById(2131296877);
        this.changeText = (TextView) this.view.findViewById(2131296386);
        this.dueText = (TextView) this.view.findViewById(2131296462);
        this.noteText = (TextView) this.view.findViewById(2131296477);
        this.submitButton = (MaterialButton) this.view.findViewById(2131296899);
        JSONObject jSONObjectBootstrap = SessionStore.getBootstrap(context);
        // True only when the bootstrap settings hold tvaDisabled true; a missing bootstrap or
        // settings object gives false.
        this.tvaDisabled = jSONObjectBootstrap != null && (jSONObjectBootstrap = jSONObjectBootstrap.optJSONObject("settings")) != null && jSONObjectBootstrap.optBoolean("tvaDisabled", false);
        JSONObject jSONObjectBootstrap2 = SessionStore.getBootstrap(context);
        // The stamp stays enabled unless settings explicitly set stampDisabled true, so a missing
        // bootstrap leaves it on.
        this.stampEnabled = !(jSONObjectBootstrap2 != null && (jSONObjectBootstrap2 = jSONObjectBootstrap2.optJSONObject("settings")) != null && jSONObjectBootstrap2.optBoolean("stampDisabled", false));
        this.createPart = SessionStore.isPermitted(context, "createPart");
    }

    public final Calculation buildCalculation() {
        String strSelectedKind = selectedKind();
        String strSelectedPayMethod = selectedPayMethod();
        // Each cart line becomes a (quantity, unit price) pair in cart order, with the quantity
        // widened to long.
        ArrayList pairs = new ArrayList<>(this.lines.size());
        for (CartLine line : this.lines) {
            Long qty = (long) line.qty;
            Long unit = line.unit;
            pairs.add(new kotlin.Pair(qty, unit));
        }
        Long lParseDiscount = parseDiscount();
        Percent discount = lParseDiscount != null ? new Percent(lParseDiscount.longValue()) : null;
        // First pass with an effectively unlimited paid amount, to get the full total.
        Totals totalsCompute = InvoiceTotalsCalculator.calculateTotals(strSelectedKind, pairs, discount, strSelectedPayMethod, 2305843009213693951L, this.tvaDisabled, this.stampEnabled);
        Long lParseAmount = MoneyFormat.parseAmount(TextFieldUtils.textOf(this.paidInput));
        // An empty or unparsable paid field counts as paying the full ttc from the first pass, so
        // the second pass is computed as paid in full.
        long paidAmount = lParseAmount != null ? lParseAmount.longValue() : totalsCompute.ttc;
        Totals totalsCompute2 = InvoiceTotalsCalculator.calculateTotals(strSelectedKind, pairs, discount, strSelectedPayMethod, paidAmount, this.tvaDisabled, this.stampEnabled);
        // goods is the smaller of paidAmount and ttc, so paying 2000 on a ttc of 1500 counts 1500.
        // It is 0 for CREDIT or for any kind InvoiceTotalsCalculator treats as non-invoice.
        long goods = !InvoiceTotalsCalculator.isNonInvoiceType(strSelectedKind) && !strSelectedPayMethod.equals("CREDIT") ? Math.min(paidAmount, totalsCompute2.ttc) : 0L;
        String string = null;
        // Problems are checked only for invoice-type kinds, in priority order: overpayment first,
        // then an unpaid balance without a customer, then an unpaid balance beyond the customer's
        // remaining credit; only the first match is kept.
        if (!InvoiceTotalsCalculator.isNonInvoiceType(strSelectedKind)) {
            if (totalsCompute2.overpaid) {
                string = this.context.getString(2131820719);
            } else if (totalsCompute2.due > 0 && this.customer == null) {
                string = this.context.getString(2131820988);
            } else if (totalsCompute2.due > 0 && this.customer != null) {
                // Remaining credit is creditLimit minus balance. Example: a limit of 5000, a
                // balance of 4000 and a due of 1500 leave 1000 available, which falls short, so
                // the message shows 1000; a balance above the limit shows 0 through Math.max.
                long available = this.customer.creditLimit - this.customer.balance;
                if (available < totalsCompute2.due) {
                    string = this.context.getString(2131820980, MoneyFormat.formatAmountWithCurrency(Math.max(0L, available)));
                }
            }
        }
        return new Calculation(totalsCompute2, goods, string);
    }

    /**
     * Turns the discount field into basis points: a comma is accepted as the decimal separator,
     * the value is clamped to 0..100 percent, then multiplied by 100 and rounded half up. Example:
     * 12,345 gives 1234.5 + 0.5, which floors to 1235. Empty or non-numeric text returns null.
     */
    public final Long parseDiscount() {
        String textFieldText = TextFieldUtils.textOf(this.discountInput);
        if (textFieldText.length() == 0) {
            return null;
        }
        String normalized = textFieldText.replace(',', '.');
        Double parsed;
        try {
            if (StringsKt.toDoubleOrNull(normalized) != null) {
                parsed = Double.parseDouble(normalized);
            } else {
                parsed = null;
            }
        } catch (NumberFormatException unused) {
            parsed = null;
        }
        if (parsed == null) {
            return null;
        }
        double d = parsed;
        double discountPercent;
        if (d < 0.0d) {
            discountPercent = 0.0d;
        } else {
            discountPercent = d > 100.0d ? 100.0d : d;
        }
        return Long.valueOf((long) Math.floor((discountPercent * 100) + 0.5d));
    }

    /**
     * Maps the checked kind chip to a sale kind; no chip, or any other chip, yields INVOICE.
     */
    public final String selectedKind() {
        int checkedChipId = this.kindChips.getCheckedChipId();
        if (checkedChipId == 2131296547) {
            return "QUOTE";
        }
        if (checkedChipId == 2131296544) {
            return "DELIVERY";
        }
        return "INVOICE";
    }

    /**
     * Maps the checked payment chip to a method name, with CASH as the fallback when no known chip
     * is checked.
     */
    public final String selectedPayMethod() {
        int checkedChipId = this.payChips.getCheckedChipId();
        if (checkedChipId == 2131296695) {
            return "BARIDIMOB";
        }
        if (checkedChipId == 2131296697) {
            return "CHEQUE";
        }
        if (checkedChipId == 2131296700) {
            return "TRANSFER";
        }
        if (checkedChipId == 2131296698) {
            return "CREDIT";
        }
        return "CASH";
    }

    /**
     * Recomputes everything from the current inputs and redraws the summary; it keeps no state of
     * its own, so repeated calls give the same display for the same inputs.
     */
    public final void refreshSummary() {
        String strSelectedKind = selectedKind();
        String strSelectedPayMethod = selectedPayMethod();
        boolean isQuote = strSelectedKind.equals("QUOTE") || strSelectedKind.equals("PROFORMA");
        // Visibility 8 is View.GONE and 0 is View.VISIBLE. Quotes hide the payment chips, the paid
        // field is hidden for quotes and credit, and the received field shows only for cash on a
        // non-quote.
        this.payChips.setVisibility(isQuote ? 8 : 0);
        this.view.findViewById(2131296685).setVisibility((isQuote || strSelectedPayMethod.equals("CREDIT")) ? 8 : 0);
        this.view.findViewById(2131296729).setVisibility((!isQuote && strSelectedPayMethod.equals("CASH")) ? 0 : 8);
        Calculation calculationBuildCalculation = buildCalculation();
        String str = calculationBuildCalculation.problem;
        boolean notQuote = !isQuote;
        Totals totals = calculationBuildCalculation.totals;
        long stamp = totals.stamp;
        StringBuilder sb = new StringBuilder();
        sb.append(this.context.getString(2131820996));
        sb.append(" : ");
        long netHt = totals.netHt;
        long paid = totals.paid;
        long tvaRate = totals.tvaRate;
        sb.append(MoneyFormat.formatAmountWithCurrency(netHt));
        // The TVA and stamp lines are added only for positive values, with the rate shown as a
        // whole number.
        if (tvaRate > 0) {
            sb.append("\n");
            sb.append(this.context.getString(2131820998, Integer.valueOf((int) tvaRate)));
            sb.append(" : ");
            sb.append(MoneyFormat.formatAmountWithCurrency(totals.tva));
        }
        if (stamp > 0) {
            sb.append("\n");
            sb.append(this.context.getString(2131820995));
            sb.append(" : ");
            sb.append(MoneyFormat.formatAmountWithCurrency(stamp));
        }
        this.subtotalText.setText(sb.toString());
        this.totalText.setText(this.context.getString(2131820997) + " : " + MoneyFormat.formatAmountWithCurrency(totals.total));
        this.dueText.setText((!notQuote || totals.due <= 0) ? "" : this.context.getString(2131820984, MoneyFormat.formatAmountWithCurrency(totals.due)));
        Long lParseAmount = MoneyFormat.parseAmount(TextFieldUtils.textOf(this.receivedInput));
        // Change is shown only for cash on a non-quote when the received amount exceeds paid.
        // Example: received 2000 and paid 1500 shows 500.
        this.changeText.setText((!strSelectedPayMethod.equals("CASH") || !notQuote || lParseAmount == null || lParseAmount.longValue() <= paid) ? "" : this.context.getString(2131820979, MoneyFormat.formatAmountWithCurrency(lParseAmount.longValue() - paid)));
        this.noteText.setVisibility(str != null ? 0 : 8);
        this.noteText.setText(str != null ? str : "");
        // Submit is enabled exactly when buildCalculation reports no problem.
        this.submitButton.setEnabled(str == null);
    }
}
