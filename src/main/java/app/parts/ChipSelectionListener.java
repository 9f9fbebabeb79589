package app.parts;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

import dz.compos.piecesdz.R;

/**
 *   Refreshes the sale form's totals when a chip selection changes; kind 1 first
 *   reacts to credit being picked without a customer.
 */
public final class ChipSelectionListener implements ChipGroup.OnCheckedStateChangeListener {
public final int kind;
public final SaleForm form;

public ChipSelectionListener(SaleForm form, int kind) {
    this.kind = kind;
    this.form = form;
}

@Override
public final void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
    // Kind 0 only refreshes; other kinds check the payment type first.
    switch (kind) {
        case 0:
            form.refreshSummary();
            return;
        default: {
            SaleForm saleForm = form;
            // Credit needs a customer, so without one the toggle is switched back to another
            // button.
            if (saleForm.selectedPayMethod().equals("CREDIT") && saleForm.customer == null) {
                saleForm.payChips.check(R.id.pay_cash);
            }
            // Runs after the switch so the totals reflect the corrected payment type.
            saleForm.refreshSummary();
            return;
        }
    }
}
}
