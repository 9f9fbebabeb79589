/*
 * Click handler that carries a mode and two untyped values, and reads the values differently in
 * each mode. The modes cover picking an image, dismissing a dialog and then running a callback,
 * and adding a catalogue part to a session. They also cover starting an update check, asking for
 * biometrics before changing the lock switch, and opening a stock part. Any other mode runs a
 * snackbar action. Callers must pass values in the order and types the chosen branch casts, or the
 * click fails with a ClassCastException.
 */
package app.parts;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.snackbar.Snackbar;

import dz.compos.piecesdz.SessionActivity;
import dz.compos.piecesdz.SettingsActivity;
import dz.compos.piecesdz.StockActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import util.BiometricPromptHelper;

public final class MultiClickListener implements View.OnClickListener {

    public final int mode;
    public final Object first;
    public final Object second;

    public MultiClickListener(Object obj, int i, Object secondObj) {
        this.mode = i;
        this.first = obj;
        this.second = secondObj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                androidx.activity.result.ActivityResultLauncher launcher = (androidx.activity.result.ActivityResultLauncher) this.first;
                TextView textView = (TextView) this.second;
                try {
                    launcher.launch("image/*");
                    return;
                } catch (Exception e) {
                    textView.setVisibility(0);
                    textView.setText(2131820903);
                    return;
                }
            case 1:
                kotlin.jvm.internal.Ref.ObjectRef dialogRef = (kotlin.jvm.internal.Ref.ObjectRef) this.first;
                kotlin.jvm.functions.Function0 onDismissed = (kotlin.jvm.functions.Function0) this.second;
                Object dialog = dialogRef.element;
                // The dialog is stored in a reference filled after this listener is built; a click
                // before it is set throws instead of dismissing.
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dialog");
                    throw null;
                }
                ((androidx.appcompat.app.AlertDialog) dialog).dismiss();
                // The callback runs only after the dismiss call has returned.
                onDismissed.invoke();
                return;
            case 2:
                SessionActivity sessionActivity = (SessionActivity) this.first;
                PartRecord partRecord = (PartRecord) this.second;
                int sessionFlag = SessionActivity.DEFAULT_FLAG;
                sessionActivity.addPartFromCatalog(partRecord);
                return;
            case 3:
                SettingsActivity settingsActivity = (SettingsActivity) this.first;
                updater.AppUpdater pairCallback = (updater.AppUpdater) this.second;
                int settingsFlag = SettingsActivity.defaultFlag;
                // The view is disabled before the job starts so repeated taps do not queue several
                // checks; the same view is handed to the job.
                view.setEnabled(false);
                BuildersKt.launch(settingsActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> UpdateCheckJobKt.updateCheckJob(settingsActivity, pairCallback, view, cont));
                return;
            case 4:
                MaterialSwitch materialSwitch = (MaterialSwitch) this.first;
                SettingsActivity promptActivity = (SettingsActivity) this.second;
                int biometricFlag = SettingsActivity.defaultFlag;
                boolean isChecked = materialSwitch.isChecked();
                // Undo the toggle until the biometric prompt succeeds.
                materialSwitch.setChecked(!isChecked);
                // isChecked is the state the user asked for. Tapping an off switch gives true: the
                // switch is set back to off, the title uses the first string, and
                // BiometricToggleCallback applies true only on success.
                String title = promptActivity.getString(isChecked ? 2131820582 : 2131820581);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                BiometricPromptHelper.authenticateWithBiometrics(promptActivity, title, null, new BiometricToggleCallback(promptActivity, isChecked, materialSwitch));
                return;
            case 5:
                StockActivity stockActivity = (StockActivity) this.first;
                PartRecord stockPart = (PartRecord) this.second;
                int stockFlag = StockActivity.defaultFlag;
                stockActivity.openPart(stockPart);
                return;
            default:
                // Every mode outside 0 to 5 lands here, with first as the snackbar and second as
                // the wrapped action listener.
                Snackbar snackbar = (Snackbar) this.first;
                ((View.OnClickListener) this.second).onClick(view);
                // The undo action runs first, then the snackbar is dismissed.
                snackbar.dismiss();
                return;
        }
    }
}
