/*
 * When invoked, taps the AlertDialog's positive button so that button's own click handling runs as
 * if the user pressed it; every kind takes the same path.
 */
package app.parts;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DialogButtonClick implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final AlertDialog zDialog;

    public DialogButtonClick(AlertDialog fVar, final int kind) {
        this.kind = kind;
        this.zDialog = fVar;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 0:
            case 1:
            default:
                // The dialog must already be shown, since getButton has no button before then.
                this.zDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
