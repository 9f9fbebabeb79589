/*
 * Click handler for settings buttons, chosen by mode. Mode 0 closes the settings screen. Mode 1
 * disables the clicked view and launches a status job in the activity's coroutine scope. Any other
 * mode asks for confirmation and, on yes, hands the activity to ActionClickListener with mode 4.
 */
package app.parts;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import dz.compos.piecesdz.R;
import dz.compos.piecesdz.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {

    public final int mode;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity settingsActivity, int i) {
        this.mode = i;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity;
        switch (this.mode) {
            case 0:
                int closeFlag = SettingsActivity.defaultFlag;
                this.activity.finish();
                return;
            case 1:
                int statusFlag = SettingsActivity.defaultFlag;
                settingsActivity = this.activity;
                // The view is disabled before the job starts so repeated taps do not launch it
                // twice; the view is then passed to the job along with the activity.
                view.setEnabled(false);
                BuildersKt.launch(settingsActivity.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> StatusToastJobKt.statusToastJob(this.activity, view, cont));
                return;
            default:
                int confirmFlag = SettingsActivity.defaultFlag;
                settingsActivity = this.activity;
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(settingsActivity);
                builder.setMessage(R.string.settings_rebind_confirm);
                builder.setPositiveButton(R.string.yes, new ActionClickListener(4, settingsActivity));
                // A null listener lets "no" close the dialog without further action.
                builder.setNegativeButton(R.string.no, null);
                builder.show();
                return;
        }
    }
}
