/*
 * Click handler whose mode picks one of two actions over four loosely typed values. Mode 0 passes
 * the session activity, a reference, a view and an image view to ConfirmDialogs.removePhoto. Any
 * other mode reads a whole number from a text field. A value of zero or more goes to the quantity
 * callback and the dialog closes. Blank, non-numeric or negative input sets an error on the field
 * and keeps the dialog open.
 */
package app.parts;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import dz.compos.piecesdz.SessionActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import util.ConfirmDialogs;
import util.TextFieldUtils;

public final class ConfirmClickListener implements View.OnClickListener {

    public final int mode;
    public final KeyEvent.Callback activity;
    public final Object target;
    public final KeyEvent.Callback dialog;
    public final KeyEvent.Callback input;

    /**
     * Field names follow mode 0's casts; in the other mode activity is the text field, target the
     * quantity callback, dialog the AlertDialog and input the Context.
     */
    public ConfirmClickListener(KeyEvent.Callback callback, Object obj, KeyEvent.Callback dialogCallback, KeyEvent.Callback inputCallback, int i) {
        this.mode = i;
        this.activity = callback;
        this.target = obj;
        this.dialog = dialogCallback;
        this.input = inputCallback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ConfirmDialogs.removePhoto((SessionActivity) this.activity, (Ref.ObjectRef) this.target, (View) this.dialog, (ImageView) this.input);
                return;
            default:
                TextInputEditText textInputEditText = (TextInputEditText) this.activity;
                Function1 onQuantity = (Function1) this.target;
                AlertDialog alertDialog = (AlertDialog) this.dialog;
                Context context = (Context) this.input;
                Intrinsics.checkNotNull(textInputEditText);
                // toIntOrNull returns null for text that is not an integer or does not fit in an
                // Int, such as "abc" or "9999999999", so both go to the error branch.
                Integer integer = StringsKt.toIntOrNull(TextFieldUtils.textOf(textInputEditText));
                if (integer != null && integer.intValue() >= 0) {
                    onQuantity.invoke(integer);
                    alertDialog.dismiss();
                    return;
                } else {
                    textInputEditText.setError(context.getString(2131820975));
                    return;
                }
        }
    }
}
