/*
 * When an input dialog appears, focuses its search field and routes the positive button to a
 * ConfirmInputClickListener. That listener is built from the stored mode, owner, both fields,
 * dialog, host activity and partId.
 */
package app.parts;

import android.content.DialogInterface;

import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public final class FocusDialogShowListener implements DialogInterface.OnShowListener {
    public final TextInputEditText searchField;
    public final AlertDialog dialog;
    public final Long partId;
    public final TextInputEditText quantityField;
    public final AppCompatActivity host;
    public final int mode;
    public final LineUpdater owner;

    public FocusDialogShowListener(int mode, LineUpdater owner, TextInputEditText searchField, TextInputEditText quantityField, AlertDialog dialog, AppCompatActivity host, Long partId) {
        this.searchField = searchField;
        this.dialog = dialog;
        this.partId = partId;
        this.quantityField = quantityField;
        this.host = host;
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        TextInputEditText field = this.searchField;
        // Focus is requested on show, so typing goes straight to the search field.
        field.requestFocus();
        // The button is looked up on the stored dialog after it is shown. Installing this listener
        // means a tap runs ConfirmInputClickListener instead of the dialog's default dismiss.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ConfirmInputClickListener(this.mode, this.owner, field, this.quantityField, this.dialog, this.host, this.partId));
    }
}
