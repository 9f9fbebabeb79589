/*
 * Checks a dialog's quantity and, when a limit is set, an amount, then passes both to a
 * LineUpdater and dismisses the dialog. The quantity is read from priceTextEd and must parse as an
 * integer of at least 1. The amount is parsed from edDiscountText only when limit is non-null. A
 * failed check shows an error on the field that failed and leaves the dialog open.
 */
package app.parts;

import android.content.Context;
import android.view.View;

import util.TextFieldUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.text.StringsKt;

public final class ConfirmInputClickListener implements View.OnClickListener {
    public final TextInputEditText edDiscountText;
    public final Long limit;
    public final TextInputEditText priceTextEd;
    public final AppCompatActivity activity;
    public final int zeroPriceTxt;
    public final LineUpdater callback;
    public final AlertDialog dialog;

    public ConfirmInputClickListener(int zeroPriceTxt, LineUpdater callback, TextInputEditText priceText, TextInputEditText discountText, AlertDialog dialog, AppCompatActivity activity, Long limit) {
        this.priceTextEd = priceText;
        this.limit = limit;
        this.edDiscountText = discountText;
        this.activity = activity;
        this.zeroPriceTxt = zeroPriceTxt;
        this.callback = callback;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        TextInputEditText textInputEditText = this.priceTextEd;
        Integer quantity = StringsKt.toIntOrNull(TextFieldUtils.textOf(textInputEditText));
        Long l = this.limit;
        TextInputEditText textInputEditText2 = this.edDiscountText;
        // Only whether limit is null matters here, not its value: with no limit no amount is
        // parsed, and the callback receives null.
        Long amount = l == null ? null : MoneyFormat.parse(TextFieldUtils.textOf(textInputEditText2));
        Context context = this.activity;
        // Empty text, "abc" or "0" all land here and mark the quantity field; nothing else runs.
        if (quantity == null || quantity.intValue() < 1) {
            textInputEditText.setError(context.getString(2131820975));
        } else if (l == null || amount != null) {
            this.callback.invoke(quantity, amount);
            this.dialog.dismiss();
        } else {
            textInputEditText2.setError(context.getString(this.zeroPriceTxt));
        }
    }
}
