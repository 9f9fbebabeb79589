/*
 * Submit handler for a supplier form. When the name passes the check, it hides the error, disables
 * the button and starts a SupplierSaveAction with the name, the other fields, dialog, result
 * handler, button, host and error view. A name that fails only shows the error message and leaves
 * the button enabled.
 */
package app.parts;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import dz.compos.piecesdz.R;
import kotlin.jvm.internal.Intrinsics;
import util.TextFieldUtils;

public final class ValidatedSubmitListener implements View.OnClickListener {
    public final TextInputEditText nameField;
    public final AppCompatActivity host;
    public final TextView errorView;
    public final Button submitButton;
    public final TextInputEditText referenceField;
    public final TextInputEditText phoneField;
    public final AlertDialog dialog;
    public final SessionResultHandler resultHandler;

    public ValidatedSubmitListener(TextInputEditText nameField, AppCompatActivity host, TextView errorView, Button submitButton, TextInputEditText referenceField, TextInputEditText phoneField, AlertDialog dialog, SessionResultHandler resultHandler) {
        this.nameField = nameField;
        this.host = host;
        this.errorView = errorView;
        this.submitButton = submitButton;
        this.referenceField = referenceField;
        this.phoneField = phoneField;
        this.dialog = dialog;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onClick(View view) {
        TextInputEditText field = this.nameField;
        // A null nameField throws here, before any validation or UI change.
        Intrinsics.checkNotNull(field);
        String name = TextFieldUtils.textOf(field);
        // Names shorter than two characters are rejected: "A" fails, "AB" passes, and an empty
        // field fails too.
        if (name.length() < 2) {
            String msg = this.host.getString(R.string.parts_supplier_error);
            Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText(msg);
            return;
        }
        // Any error left from an earlier failed attempt is hidden once the name passes.
        this.errorView.setVisibility(View.GONE);
        // The button is disabled before the save starts, so a second tap cannot launch a duplicate
        // save while this one runs.
        this.submitButton.setEnabled(false);
        new SupplierSaveAction(name, this.referenceField, this.phoneField, this.dialog, this.resultHandler, this.submitButton, this.host, this.errorView).start();
    }
}
