package app.parts;

import android.content.DialogInterface;

import com.google.android.material.textfield.TextInputEditText;

import d.AddPartDialog;
import dz.compos.piecesdz.SessionActivity;

/**
 * Waits until the dialog is shown before wiring the confirm button, because the button binding has
 * to exist first.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AddPartDialog dialog;
    public final TextInputEditText nameField;
    public final SessionActivity activity;
    public final LineUpdater host;
    public final TextInputEditText valueField;

    public DialogShowListener(LineUpdater host, TextInputEditText nameField, TextInputEditText valueField, AddPartDialog dialog, SessionActivity activity) {
        this.dialog = dialog;
        this.nameField = nameField;
        this.activity = activity;
        this.host = host;
        this.valueField = valueField;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        AddPartDialog addPartDialog = this.dialog;
        // The new listener receives the same fields and activity, and it reads their values at
        // click time, not now.
        addPartDialog.binding.confirmButton.setOnClickListener(new SubmitTextClickListener(this.host, this.nameField, this.valueField, addPartDialog, this.activity));
    }
}
