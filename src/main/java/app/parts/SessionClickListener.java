/*
 * One click listener serves three session buttons, picked by the mode given at construction: 0
 * closes the activity, 1 opens the party picker, and any other value submits the cart. Submitting
 * branches on the session's mode string. SALE opens a checkout bottom sheet, PURCHASE checks the
 * lines and opens a purchase sheet, and every other mode shows a stock-count summary dialog. A
 * submit runs only when the cart has lines and no dialog is open.
 */
package app.parts;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import dz.compos.piecesdz.R;
import dz.compos.piecesdz.SessionActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SessionClickListener implements View.OnClickListener {
    public final int mode;
    public final SessionActivity activity;

    public SessionClickListener(SessionActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        SessionActivity activity = this.activity;
        switch (mode) {
            case 0:
                int closeFlag = SessionActivity.DEFAULT_FLAG;
                activity.finish();
                return;
            case 1:
                int pickerFlag = SessionActivity.DEFAULT_FLAG;
                activity.showPartyPicker();
                return;
            default:
                final SessionActivity session = this.activity;
                final ArrayList cart = session.lines;
                // An empty cart, or dialogOpen being true, makes this click do nothing.
                if ((!cart.isEmpty()) && !session.dialogOpen) {
                    String str = session.mode;
                    if (str != null) {
                        if (str.equals("SALE")) {
                            int kindChipId;
                            final SaleForm checkout = new SaleForm(session, cart, session.customer, new SessionResultHandler(1, session));
                            final ChipGroup chipGroup = checkout.kindChips;
                            // Reads the last sale kind from preferences, defaulting to INVOICE; a
                            // stored null is treated as INVOICE too.
                            String string = session.getSharedPreferences("piecesdz", 0)
                                    .getString("saleKind", "INVOICE");
                            if (string == null) string = "INVOICE";
                            // Only DELIVERY picks its own chip; every other stored value,
                            // including unknown ones, selects the other kind chip.
                            if (string.equals("DELIVERY")) {
                                kindChipId = 2131296544;
                            } else {
                                kindChipId = 2131296546;
                            }
                            chipGroup.check(kindChipId);

                            final ChipGroup chipGroup2 = checkout.payChips;
                            // The same payment chip is checked every time the sheet opens, so the
                            // payment choice is not carried over between sales.
                            chipGroup2.check(2131296696);

                            // This chip is dimmed to 45 percent opacity when no customer is set
                            // and shown at full opacity otherwise; only its alpha changes here.
                            View findViewById = checkout.view.findViewById(2131296698);
                            ((Chip) findViewById).setAlpha(session.customer == null ? 0.45f : 1.0f);

                            // One watcher instance serves the discount, paid and received fields,
                            // so editing any of them runs the same update.
                            SearchTextWatcher2 searchTextWatcher2 = new SearchTextWatcher2(1, checkout);
                            checkout.discountInput.addTextChangedListener(searchTextWatcher2);
                            checkout.paidInput.addTextChangedListener(searchTextWatcher2);
                            checkout.receivedInput.addTextChangedListener(searchTextWatcher2);

                            // The listeners are attached after the initial check calls, so those
                            // preselections do not trigger them.
                            chipGroup.setOnCheckedStateChangeListener(new ChipSelectionListener(checkout, 0));
                            chipGroup2.setOnCheckedStateChangeListener(new ChipSelectionListener(checkout, 1));

                            checkout.submitButton.setOnClickListener(new ClickDispatcher(0, checkout));

                            BottomSheetDialog bottomSheetDialog = checkout.dialog;
                            bottomSheetDialog.setContentView(checkout.view);
                            // behavior may be null until created, so it is ensured before each
                            // access.
                            // State 3 opens the sheet expanded, and skipCollapsed keeps it from
                            // stopping at the collapsed state when dismissed.
                            bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                            bottomSheetDialog.getBehavior().setSkipCollapsed(true);

                            // refreshSummary runs before show, so the sheet opens with figures
                            // that match the preselected chips.
                            checkout.refreshSummary();
                            bottomSheetDialog.show();
                        } else if (str.equals("PURCHASE")) {
                            SupplierRecord supplier = session.supplier;
                            // A purchase needs a supplier. Without one, a short toast is shown and
                            // the party picker opens instead of the form.
                            if (supplier == null) {
                                Toast.makeText(session, 2131820967, 0).show();
                                session.showPartyPicker();
                                return;
                            }
                            if (cart != null && !cart.isEmpty()) {
                                // Any line with a unit value of 0 or less stops the purchase with
                                // a long toast before the form is built. For example, lines with
                                // unit 120 and 0 fail on the second line.
                                for (int index = 0; index < cart.size(); index++) {
                                    if (((CartLine) cart.get(index)).unit <= 0) {
                                        Toast.makeText(session, 2131820966, 1).show();
                                        return;
                                    }
                                }
                            }

                            final PurchaseForm pform = new PurchaseForm(session, cart, supplier, new SessionResultHandler(2, session));
                            // The sheet header shows the supplier name and the total due,
                            // formatted with its currency.
                            TextView tv = pform.view.findViewById(2131296827);

                            ((TextView) tv).setText(supplier.name);
                            ((TextView) pform.view.findViewById(2131296877)).setText(
                                    session.getString(R.string.purchase_total, new Object[]{MoneyFormat.formatAmountWithCurrency(pform.totalDue)})
                            );

                            // Only the paid field is watched; this watcher and the two buttons all
                            // act on the same PurchaseForm.
                            pform.paid.addTextChangedListener(new SearchTextWatcher2(0, pform));
                            ((MaterialButton) pform.view.findViewById(2131296694)).setOnClickListener(new PurchaseClickListener(pform, 0));
                            pform.saveButton.setOnClickListener(new PurchaseClickListener(pform, 1));

                            final BottomSheetDialog dialog = pform.dialog;
                            dialog.setContentView(pform.view);
                            dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                            dialog.getBehavior().setSkipCollapsed(true);
                            // refreshBalance fills in the balance before the sheet is shown.
                            pform.refreshBalance();
                            dialog.show();
                        } else {
                            // Lines with a partId are existing parts. Lines without one are new
                            // parts and are gathered separately below.
                            ArrayList withContent = new ArrayList();
                            for (int i = 0; i < cart.size(); i++) {
                                if (((CartLine) cart.get(i)).partId != null) {
                                    withContent.add(cart.get(i));
                                }
                            }
                            List changes = new ArrayList();
                            for (int i = 0; i < withContent.size(); i++) {
                                CartLine l = (CartLine) withContent.get(i);
                                // A line counts as changed when its counted qty differs from its
                                // stock; lines where the two are equal count as unchanged.
                                if (l.qty != l.stock) {
                                    changes.add(l);
                                }
                            }
                            ArrayList newparts = new ArrayList();
                            for (int i = 0; i < cart.size(); i++) {
                                if (((CartLine) cart.get(i)).partId == null) {
                                    newparts.add(cart.get(i));
                                }
                            }
                            StringBuilder sb = new StringBuilder();
                            // The unchanged count is worked out, not collected: 10 existing lines
                            // with 3 changed give 7.
                            sb.append(session.getString(2131820649, withContent.size() - changes.size()));
                            if (!changes.isEmpty()) {
                                sb.append("\n\n");
                                sb.append(session.getString(2131820648, changes.size()));
                                // At most 25 changed lines are listed, and any beyond that
                                // collapse into one ellipsis line.
                                for (Object g : CollectionsKt.take(changes, 25)) {
                                    CartLine l = (CartLine) g;
                                    // The difference gets a '+' only when it is positive, since a
                                    // negative int already prints its '-'. Stock 4 counted as 7
                                    // shows +3, and stock 5 counted as 2 shows -3. Zero cannot
                                    // occur because unchanged lines were filtered out above.
                                    int a = l.qty - l.stock;
                                    sb.append("\n• ").append(session.getString(2131820642, l.name, l.stock, l.qty, (a > 0 ? "+" : "") + a));
                                }
                                if (changes.size() > 25) {
                                    sb.append("\n…");
                                }
                            }
                            if (!newparts.isEmpty()) {
                                sb.append("\n\n").append(session.getString(2131820652, newparts.size()));
                            }
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(session);
                            builder.setTitle(2131820650);
                            builder.setMessage(sb.toString());
                            // Confirming passes every existing line, changed or not, along with
                            // the new parts. The negative button has no listener and only
                            // dismisses the dialog.
                            builder.setPositiveButton(2131820638, new InventorySubmitListener(session, withContent, newparts));
                            builder.setNegativeButton(2131820640, null);
                            builder.show();
                        }
                    } else {
                        // A null mode string ends in an uninitialized-property exception.
                        Intrinsics.throwUninitializedPropertyAccessException("mode");
                        throw null;
                    }
                }
                return;
        }
    }
}
