package app.parts;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputEditText;

import dz.compos.piecesdz.SessionActivity;

import i3.Intrinsics;

import util.ConfirmDialogs;
import util.TextFieldUtils;

/**
 * Mode 0 forwards a photo click to ConfirmDialogs; any other mode validates a quantity field and
 * hands the value on. The four fields change type with the mode.
 */
public final class ConfirmClickListener implements View.OnClickListener {

    public final int mode;
    public final KeyEvent.Callback activity;
    public final Object target;
    public final KeyEvent.Callback dialog;
    public final KeyEvent.Callback input;

    /**
     * Argument order matters: in the quantity mode the first argument is the text field, the
     * second the callback, the third the dialog and the fourth the context.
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
                ConfirmDialogs.onPhotoClick((SessionActivity) this.activity, (i3.l_2) this.target, (View) this.dialog, (ImageView) this.input);
                return;
            default:
                TextInputEditText textInputEditText = (TextInputEditText) this.activity;
                h3.Function1 onQuantity = (h3.Function1) this.target;
                d.A_2 alertDialog = (d.f) this.dialog;
                Context context = (d.h_2) this.input;
                Intrinsics.b(textInputEditText);
                // Text that does not parse as an integer gives null, and that is handled the same
                // way as a negative number.
                Integer integer = o3.n_2.b(TextFieldUtils.textOf(textInputEditText));
                // Zero is accepted; only a missing or negative number keeps the dialog open and
                // shows an error on the field.
                if (integer != null && integer.intValue() >= 0) {
                    onQuantity.invoke(integer);
                    // The callback runs before the dismiss, so it gets the value while the dialog
                    // is still showing.
                    alertDialog.dismiss();
                    return;
                } else {
                    textInputEditText.setError(context.getString(2131820975));
                    return;
                }
        }
    }
}
