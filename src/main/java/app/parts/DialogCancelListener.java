/*
 * Reacts to a cancelled dialog in one of two ways chosen by kind, and the type of payload depends
 * on that kind: a Function0 for kind 0 and a HomeActivity for every other value.
 */
package app.parts;

import android.content.DialogInterface;

import com.google.android.material.chip.ChipGroup;

import dz.compos.piecesdz.HomeActivity;

/**
 * Handles a dialog cancel by kind: kind 0 runs the optional callback, any other kind
 * checks the home activity's default period chip again.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final int kind;
    public final Object payload;

    public DialogCancelListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.kind) {
            case 0: {
                kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) this.payload;
                // A null callback is allowed and makes the cancel do nothing.
                if (callback != null) {
                    callback.invoke();
                    break;
                }
                break;
            }
            default: {
                HomeActivity act = (HomeActivity) this.payload;
                ChipGroup chips = act.periodChips;
                // If the chip group has not been assigned yet, an uninitialized-property exception
                // naming periodChips is thrown instead of checking a chip.
                if (chips != null) {
                    chips.check(act.defaultPeriodChipId);
                    break;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("periodChips");
                    // Unreachable, because the previous call always throws.
                    throw null;
                }
            }
        }
    }
}
