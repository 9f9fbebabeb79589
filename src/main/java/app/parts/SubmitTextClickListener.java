/*
 * Checks that a quantity field holds an integer of at least 1. If it does, closes the dialog and
 * passes the second field's text, with the quantity, to a LineUpdater. If not, shows an error on
 * the quantity field and leaves the dialog open.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import util.TextFieldUtils;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.text.StringsKt;

import dz.compos.piecesdz.SessionActivity;

public final class SubmitTextClickListener implements View.OnClickListener {
    public final TextInputEditText edText2;
    public final SessionActivity activity;
    public final AlertDialog dialog;
    public final TextInputEditText quantityText;
    public final LineUpdater callback;

    public SubmitTextClickListener(LineUpdater callback, TextInputEditText quantityText, TextInputEditText edText2, AlertDialog dialog, SessionActivity activity) {
        this.quantityText = quantityText;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
        this.edText2 = edText2;
    }

    public final void onClick(View view) {
        TextInputEditText editText = this.quantityText;
        Integer quantity = StringsKt.toIntOrNull(TextFieldUtils.textOf(editText));
        // Example: "", "abc" and "0" are rejected; "4" passes through as 4.
        if (quantity == null || quantity.intValue() < 1) {
            editText.setError(this.activity.getString(2131820975));
            return;
        }
        // The dialog is dismissed first. The callback therefore runs after it has closed, and
        // reads edText2's text at that point.
        this.dialog.dismiss();
        Intrinsics.checkNotNull(this.edText2);
        this.callback.invoke(TextFieldUtils.textOf(this.edText2), quantity);
    }
}
