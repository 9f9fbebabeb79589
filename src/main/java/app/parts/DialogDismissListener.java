/*
 * Click handler for one picker row: it closes the dialog first and then passes its stored item to
 * the callback, so the callback runs with the dialog already gone.
 */
package app.parts;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import androidx.appcompat.app.AlertDialog;

/** Row click in the picker: closes the dialog, then hands the picked item to
 *  the callback. */
public final class DialogDismissListener implements View.OnClickListener {
public final Function1 $callback;
public final Ref.ObjectRef $dialog$inlined;
public final Object $item;
public DialogDismissListener(Ref.ObjectRef objectRef, Function1 function1, Object obj) {
    this.$dialog$inlined = objectRef;
    this.$callback = function1;
    this.$item = obj;
}

@Override
public final void onClick(View it) {
    // The dialog is read through a shared reference at click time, so it may be assigned after
    // this listener is built; if it is still unset, this throws.
    Object dialog = this.$dialog$inlined.element;
    if (dialog == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dialog");
        throw null;
    }
    ((AlertDialog) dialog).dismiss();
    this.$callback.invoke(this.$item);
}
}
