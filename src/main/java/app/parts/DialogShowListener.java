/*
 * Attaches a handler to a dialog's positive button once the dialog is shown. The listener holds
 * the two text fields, the dialog, the SessionActivity and the LineUpdater, and hands all of them
 * to a SubmitTextClickListener.
 */
package app.parts;

import android.content.DialogInterface;

import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AlertDialog;
import dz.compos.piecesdz.SessionActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final TextInputEditText nameField;
    public final SessionActivity activity;
    public final LineUpdater host;
    public final TextInputEditText valueField;

    public DialogShowListener(LineUpdater host, TextInputEditText nameField, TextInputEditText valueField, AlertDialog dialog, SessionActivity activity) {
        this.dialog = dialog;
        this.nameField = nameField;
        this.activity = activity;
        this.host = host;
        this.valueField = valueField;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // AlertDialog buttons can only be fetched after the dialog is shown. Setting the button's
        // own click listener replaces the default dismiss-on-click behaviour. The stored dialog is
        // used here, not the onShow argument.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SubmitTextClickListener(this.host, this.nameField, this.valueField, this.dialog, this.activity));
    }
}
