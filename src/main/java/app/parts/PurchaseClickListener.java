/*
 * Handles clicks for a purchase form. Kind 0 copies the total due into the paid field. Any other
 * kind serializes the cart lines into a JSON body holding the supplier, the paid amount and the
 * line list. It also collects new-part photos by line index, closes the dialog and passes the body
 * with the formatted total to the form's save handler.
 */
package app.parts;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONArray;
import org.json.JSONObject;

import util.TextFieldUtils;

/** Clicks in the purchase dialog: kind 0 fills the paid field with the total,
 *  any other kind builds the invoice and saves it. */
public final class PurchaseClickListener implements View.OnClickListener {
    public final int kind;
    public final PurchaseForm form;

    public PurchaseClickListener(PurchaseForm purchaseForm, int i) {
        this.kind = i;
        this.form = purchaseForm;
    }

    @Override
    public final void onClick(View view) {
        try {
            PurchaseForm this$0 = this.form;
            switch (this.kind) {
                case 0: {
                    TextView textView = this$0.paid;
                    textView.setText(MoneyFormat.formatCents(this$0.totalDue));
                    return;
                }
                default: {
                    JSONArray jSONArray = new JSONArray();
                    JSONObject jSONObject = new JSONObject();
                    // i counts every line, not just new ones, so a photo key always equals its
                    // line's position in the lines array.
                    Iterator<CartLine> iterator = this$0.lines.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        CartLine partLine = iterator.next();
                        JSONObject jSONObject2 = new JSONObject();
                        // Each line carries either partId for a known part or the newPart payload
                        // when there is no id, never both.
                        JSONObject put = jSONObject2.put("qty", partLine.qty).put("unitCost", partLine.unit);
                        String partId = partLine.partId;
                        if (partId != null) {
                            put.put("partId", partId);
                        } else {
                            put.put("newPart", partLine.newPart);
                        }
                        // photos of new parts, keyed by line index
                        if (partId == null && partLine.photo != null) {
                            // Example: lines [known part, new part with photo] give _photos {"1":
                            // photo}; the known part adds nothing.
                            jSONObject.put(String.valueOf(i), partLine.photo);
                        }
                        jSONArray.put(put);
                        i++;
                    }
                    JSONObject jSONObject3 = new JSONObject().put("supplierId", this$0.supplier.id);
                    TextInputEditText paid = this$0.paid;
                    Intrinsics.checkNotNullExpressionValue(paid, "paid");
                    // An empty or unparseable paid field is sent as 0.
                    Long parseAmount = MoneyFormat.parseAmount(TextFieldUtils.textOf(paid));
                    JSONObject body = jSONObject3.put("paid", parseAmount != null ? parseAmount.longValue() : 0L).put("lines", jSONArray);
                    if (jSONObject.length() > 0) {
                        body.put("_photos", jSONObject);
                    }
                    // The dialog is closed before onSave runs, so the handler works with the sheet
                    // already dismissed.
                    this$0.dialog.dismiss();
                    SessionResultHandler onSave = this$0.onSave;
                    Intrinsics.checkNotNull(body);
                    onSave.invoke(body, MoneyFormat.formatAmountWithCurrency(this$0.totalDue));
                    return;
                }
            }
        } catch (Throwable t) {
            // Checked exceptions from the JSON calls are rethrown unchanged without being
            // declared, through the generic cast in sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable x) throws T { throw (T) x; }
}
