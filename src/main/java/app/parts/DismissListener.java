/*
 * Runs a stored callback when a dialog is dismissed; the dialog passed in is not used to choose
 * what happens.
 */
package app.parts;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {

    public final int mode;
    public final kotlin.jvm.functions.Function0 listener;

    public DismissListener(kotlin.jvm.functions.Function0 function0, int i) {
        this.mode = i;
        this.listener = function0;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Mode 0 calls the callback as a plain Function0; any other mode casts it to
        // SessionDialogAction first, so the callback passed must be of that type.
        switch (this.mode) {
            case 0:
                this.listener.invoke();
                return;
            default:
                ((SessionDialogAction) this.listener).invoke();
                return;
        }
    }
}
