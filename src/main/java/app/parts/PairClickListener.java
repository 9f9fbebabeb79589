package app.parts;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import dz.compos.piecesdz.PairActivity;
import dz.compos.piecesdz.R;

import util.L2_2;

/**
 * Kind 0 starts the QR scanner or asks for camera permission; any other kind opens the manual
 * pairing PIN dialog.
 */
public final class PairClickListener implements View.OnClickListener {
    public final PairActivity activity;
    public final int kind;

    public PairClickListener(PairActivity pairActivity, int kind) {
        this.kind = kind;
        this.activity = pairActivity;
    }

    public final void onClick(View view) {
        int k = this.kind;
        PairActivity pairActivity = this.activity;
        switch (k) {
            case 0:
                int i = PairActivity.DEFAULT_FLAG;
                // A result of 0 means the permission is granted; otherwise the result launcher
                // asks for it, and scanning follows from there.
                if (L2_2.a(pairActivity, "android.permission.CAMERA") == 0) {
                    pairActivity.startScanner();
                    return;
                } else {
                    pairActivity.resultLauncher.a("android.permission.CAMERA");
                    return;
                }
            default:
                int i2 = PairActivity.DEFAULT_FLAG;
                // The dialog view is inflated with no parent, so its layout parameters are not
                // applied.
                View inflate = pairActivity.getLayoutInflater().inflate(R.layout.dialog_manual_pair, null);
                TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(R.id.ePairPin);
                ((TextInputLayout) inflate.findViewById(R.id.tPairPinWrap)).setHint(pairActivity.getString(2131820929));
                K1.b builder = new K1.b(pairActivity);
                builder.g(2131820930);
                ((d.b) builder.L).q = inflate;
                // The positive button reads the PIN field through DialogInputListener kind 2; the
                // negative button only dismisses.
                builder.f(2131820909, new DialogInputListener(pairActivity, textInputEditText, 2));
                builder.e(2131820612, null);
                builder.c();
                return;
        }
    }
}
