package app.parts;

import android.content.Context;
import android.view.View;

import util.TextFieldUtils;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Checks the quantity, and the amount only when a limit is set, then passes both to the callback
 * and closes the dialog.
 */
public final class ConfirmInputClickListener implements View.OnClickListener {
    public final TextInputEditText edDiscountText;
    /**
     * A null limit means no amount field is used: the amount stays null and is never checked.
     */
    public final Long limit;
    public final TextInputEditText priceTextEd;
    public final d.h_2 activity;
    public final int zeroPriceTxt;
    public final EditLineCallback callback;
    public final d.f dialog;

    public ConfirmInputClickListener(int zeroPriceTxt, EditLineCallback callback, TextInputEditText priceText, TextInputEditText discountText, d.f dialog, d.h_2 activity, Long limit) {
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
        Integer quantity = o3.n_2.b(TextFieldUtils.textOf(textInputEditText));
        Long l = this.limit;
        TextInputEditText textInputEditText2 = this.edDiscountText;
        // Despite its name, the price field holds the quantity here, read as a whole number.
        Long amount = l == null ? null : MoneyFormat.parse(TextFieldUtils.textOf(textInputEditText2));
        Context context = this.activity;
        if (quantity == null || quantity.intValue() < 1) {
            textInputEditText.setError(context.getString(2131820975));
        } else if (l == null || amount != null) {
            this.callback.d(quantity, amount);
            this.dialog.dismiss();
        } else {
            textInputEditText2.setError(context.getString(this.zeroPriceTxt));
        }
    }
}
