/*
 * Handles PairActivity's two pairing actions, chosen by kind. Kind 0 starts the scanner at once
 * when camera permission is already granted; otherwise it asks for permission through the
 * activity's result launcher, and that launcher's result decides what follows. Any other kind
 * opens a manual pairing dialog, and its OK button passes the PIN field to a DialogClickHandler of
 * kind 2.
 */
package app.parts;

import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import dz.compos.piecesdz.PairActivity;
import dz.compos.piecesdz.R;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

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
                // The scanner starts only when permission is already granted; it is not started
                // here after a request.
                if (ContextCompat.checkSelfPermission(pairActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    pairActivity.startScanner();
                    return;
                } else {
                    pairActivity.resultLauncher.launch("android.permission.CAMERA");
                    return;
                }
            default:
                int i2 = PairActivity.DEFAULT_FLAG;
                // Inflated with no parent, because setView on the builder supplies the container.
                View inflate = pairActivity.getLayoutInflater().inflate(R.layout.dialog_manual_pair, null);
                TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(R.id.ePairPin);
                ((TextInputLayout) inflate.findViewById(R.id.tPairPinWrap)).setHint(pairActivity.getString(2131820929));
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(pairActivity);
                builder.setTitle(R.string.pair_manual_title);
                builder.setView(inflate);
                // The handler gets the PIN field itself, not its text, so it reads whatever is
                // typed when OK is tapped.
                builder.setPositiveButton(R.string.ok, new DialogClickHandler(pairActivity, textInputEditText, 2));
                // A null listener still closes the dialog when tapped, so Cancel only dismisses.
                builder.setNegativeButton(2131820612, null);
                builder.show();
                return;
        }
    }
}
