/*
 * Single click listener whose integer kind picks the action and whose target is cast to the object
 * that action needs, so a mismatched pair fails with ClassCastException at click time. Kind 0
 * turns a SaleForm's current calculation into a JSON sale payload, records the chosen sale kind in
 * shared preferences, closes the sale dialog and hands the payload to the form's submitter. Kinds
 * 1 to 5 forward to activity or delegate methods, and every other kind drives the date picker
 * target. Any exception, checked or not, leaves onClick unchanged through sneakyThrow.
 */
package app.parts;

import android.content.Context;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dz.compos.piecesdz.ShopLockActivity;
import dz.compos.piecesdz.StockActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick: 0 to 5 each have a case, and any other value falls to
     * default.
     */
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (kind) {
                case 0: {
                    SaleForm saleForm = (SaleForm) target;
                    final Calculation calculation = saleForm.buildCalculation();
                    Context ctx = saleForm.context;
                    // A calculation with a problem is dropped without a message; refreshSummary
                    // already disables the submit button in that case, so this return is a second
                    // guard.
                    if (calculation.problem != null) {
                        return;
                    }
                    String saleKind = saleForm.selectedKind();
                    JSONArray items = new JSONArray();
                    for (final CartLine it : saleForm.lines) {
                        JSONObject item = new JSONObject().put("partId", it.partId).put("qty", it.qty);
                        // A unit price is sent only for manually priced lines and only when the
                        // session holds the createPart permission; other lines carry just partId
                        // and qty.
                        if (it.manual && saleForm.createPart) {
                            item.put("unitPrice", it.unit);
                        }
                        items.put(item);
                    }
                    Long discountBps = saleForm.parseDiscount();
                    JSONObject base = new JSONObject().put("kind", saleKind);
                    Customer customer = saleForm.customer;
                    JSONObject withCustomer = base.put("customerId", customer != null ? customer.customerId : JSONObject.NULL);
                    JSONObject withItems = withCustomer.put("items", items);
                    // Discount is sent as a PCT object only for a positive basis-point value; an
                    // empty, unparsable or zero entry is sent as JSON null. Example: input 12,5
                    // gives bps 1250.
                    JSONObject withDiscount = withItems.put("discount", discountBps != null && discountBps.longValue() > 0 ? new JSONObject().put("mode", "PCT").put("bps", discountBps.longValue()) : JSONObject.NULL);
                    // Quotes always send CASH, whatever pay chip is checked.
                    JSONObject withPayMethod = withDiscount.put("payMethod", saleKind.equals("QUOTE") || saleKind.equals("PROFORMA") ? "CASH" : saleForm.selectedPayMethod());
                    // paid is the calculation's goods value, already capped at ttc and zero for
                    // credit or non-invoice kinds.
                    final JSONObject payload = withPayMethod.put("paid", calculation.goods);
                    // A quote is not remembered as the preferred kind; the previous choice is kept instead.
                    if (saleKind.equals("QUOTE")) {
                        // The stored value falls back to INVOICE when no kind was saved yet.
                        saleKind = ctx.getSharedPreferences("piecesdz", 0).getString("saleKind", "INVOICE");
                        if (saleKind == null) {
                            saleKind = "INVOICE";
                        }
                    }
                    ctx.getSharedPreferences("piecesdz", 0).edit().putString("saleKind", saleKind).apply();
                    // The dialog is closed before the submitter runs, and the submitter gets the
                    // formatted grand total as its second argument.
                    saleForm.dialog.dismiss();
                    saleForm.submitter.invoke(payload, MoneyFormat.formatAmountWithCurrency(calculation.totals.total));
                    return;
                }
                case 1: {
                    ShopLockActivity shopLockActivity = (ShopLockActivity) target;
                    shopLockActivity.showUnlockPrompt();
                    return;
                }
                case 2: {
                    StockActivity stockActivity = (StockActivity) target;
                    stockActivity.finish();
                    return;
                }
                case 3: {
                    // Empties the field when it has text, then calls q on the target; nothing
                    // happens when i is null.
                    Y1.d_2 clearDelegate = (Y1.d_2) target;
                    EditText editText = clearDelegate.i;
                    if (editText != null) {
                        Editable text = editText.getText();
                        if (text != null) {
                            text.clear();
                        }
                        clearDelegate.q();
                        return;
                    }
                    return;
                }
                case 4: {
                    ((Y1.j_2) target).u();
                    return;
                }
                case 5: {
                    Y1.w_2 passwordDelegate = (Y1.w_2) target;
                    TextView textView = passwordDelegate.f;
                    if (textView != null) {
                        // The cursor position is read before the masking is toggled and put back
                        // afterwards when it is non-negative; the toggle removes password masking
                        // if present, otherwise applies it.
                        int selectionEnd = textView.getSelectionEnd();
                        TextView current = passwordDelegate.f;
                        if (current != null && (current.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                            passwordDelegate.f.setTransformationMethod(null);
                        } else {
                            passwordDelegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        if (selectionEnd >= 0) {
                            passwordDelegate.f.setSelection(selectionEnd);
                        }
                        passwordDelegate.q();
                        return;
                    }
                    return;
                }
                default: {
                    com.google.android.material.datepicker.r_2 picker = (com.google.android.material.datepicker.r_2) target;
                    picker.t1.setEnabled(picker.O().e());
                    picker.r1_3.toggle();
                    picker.g1 = picker.g1 != 1 ? 1 : 0;
                    picker.V(picker.r1_3);
                    picker.T();
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the JSON calls above pass through here unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows checked exceptions (such as JSONException) without declaring them. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
