/*
 * Handles the outcome of the biometric prompt raised when the lock switch in settings is toggled.
 * On a success result it saves the requested state under the "bio" key of the "piecesdz_lock"
 * preferences. When enabling, it also marks the app as unlocked. It then moves the switch to that
 * state. Any other result leaves both the preference and the switch as they were.
 */
package app.parts;

import android.content.Context;

import com.google.android.material.materialswitch.MaterialSwitch;

import dz.compos.piecesdz.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import util.AppFlags;

public final class BiometricToggleCallback implements Function1 {
    public final SettingsActivity activity;
    public final boolean enabled;
    public final MaterialSwitch toggle;

    /**
     * enabled is the state the user asked for; MultiClickListener mode 4 captures it before
     * setting the switch back.
     */
    public BiometricToggleCallback(SettingsActivity settingsActivity, boolean enabled, MaterialSwitch materialSwitch) {
        this.activity = settingsActivity;
        this.enabled = enabled;
        this.toggle = materialSwitch;
    }

    @Override
    public final Object invoke(Object obj) {
        Context context = this.activity;
        boolean enable = this.enabled;
        MaterialSwitch switchView = this.toggle;
        BiometricResult result = (BiometricResult) obj;
        int flag = SettingsActivity.defaultFlag;
        Intrinsics.checkNotNullParameter(result, "result");
        if (result == BiometricResult.Success) {
            // Mode 0 is Context.MODE_PRIVATE, and apply() queues the write instead of blocking the
            // UI thread.
            context.getSharedPreferences("piecesdz_lock", 0).edit().putBoolean("bio", enable).apply();
            if (enable) {
                AppFlags.unlocked = true;
            }
            switchView.setChecked(enable);
        }
        return Unit.INSTANCE;
    }
}
