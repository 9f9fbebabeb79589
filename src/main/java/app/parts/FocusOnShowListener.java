/*
 * When the dialog appears, focuses the text field and adjusts the window's soft-input mode. It
 * then replaces the positive button's click handling with a ConfirmClickListener built from the
 * same field, callback, dialog and parent activity.
 */
package app.parts;

import android.content.DialogInterface;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.jvm.functions.Function1;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {
    public final TextInputEditText edText;
    public final AlertDialog makeActiveDialog;
    public final Function1 okActionListener;
    public final AppCompatActivity parent;

    public FocusOnShowListener(TextInputEditText editText, AlertDialog dialog, Function1 okActionListener, AppCompatActivity parent) {
        this.edText = editText;
        this.makeActiveDialog = dialog;
        this.okActionListener = okActionListener;
        this.parent = parent;
    }

    public final void onShow(DialogInterface dialogInterface) {
        this.edText.requestFocus();
        AlertDialog dialog = this.makeActiveDialog;
        Window window = dialog.getWindow();
        // getWindow can return null; the soft-input mode is then skipped.
        if (window != null) {
            window.setSoftInputMode(4);
        }
        // AlertDialog buttons exist only after show, so this is done here. Setting the button's
        // own listener replaces the dialog's default handling, so a click no longer closes the
        // dialog unless the new listener dismisses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ConfirmClickListener(this.edText, this.okActionListener, dialog, this.parent, 1));
    }
}
