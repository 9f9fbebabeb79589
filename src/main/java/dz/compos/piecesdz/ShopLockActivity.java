/*
 * Runs the lock screen. On each resume it finishes if the device is not registered. When biometric
 * or device-credential authentication is available, it shows the unlock prompt automatically once
 * per instance. Otherwise it clears the stored biometric flag, sets AppFlags.unlocked and
 * finishes. The unlock button and back presses are handed to dispatcher objects.
 */
package dz.compos.piecesdz;

import app.parts.ClickDispatcher;
import app.parts.ActionDispatcher;
import app.parts.LockAwareActivity;
import app.parts.BackOwner;
import app.parts.ListenerRegistry;

import android.os.Bundle;
import android.widget.TextView;

import androidx.biometric.BiometricManager;

import com.google.android.material.button.MaterialButton;

import util.SessionStore;
import util.AppFlags;
import util.BiometricPromptHelper;

public final class ShopLockActivity extends LockAwareActivity implements BackOwner {
    public static int defaultFlag;
    public TextView message;
    /**
     * Makes showUnlockPrompt do nothing while a prompt it opened is still marked as showing.
     */
    public boolean dialogShowing;
    /**
     * Limits the automatic prompt to the first resume where authentication is available. Later
     * resumes do not prompt on their own.
     */
    public boolean authChecked;

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        this.message = (TextView) findViewById(R.id.message);
        MaterialButton unlock = (MaterialButton) findViewById(R.id.unlock);
        unlock.setOnClickListener(new ClickDispatcher(1, this));
        getOnBackPressedDispatcher().addCallback(this, new ListenerRegistry(this, 1));
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        if (!SessionStore.isRegistered(this)) {
            finish();
            return;
        }
        // 33023 = weak biometrics or device credential
        if (BiometricManager.from(this).canAuthenticate(33023) == BiometricManager.BIOMETRIC_SUCCESS) {
            if (!this.authChecked) {
                this.authChecked = true;
                showUnlockPrompt();
            }
            return;
        }
        // Authentication is unavailable, so the "bio" flag is stored as false and the app is
        // marked unlocked before this screen closes.
        getSharedPreferences("piecesdz_lock", 0).edit().putBoolean("bio", false).apply();
        AppFlags.unlocked = true;
        finish();
    }

    public final void showUnlockPrompt() {
        if (this.dialogShowing) {
            return;
        }
        this.dialogShowing = true;
        String string = getString(R.string.unlock_title);
        BiometricPromptHelper.authenticateWithBiometrics(this, string, getString(R.string.unlock_subtitle), new ActionDispatcher(7, this));
    }
}
