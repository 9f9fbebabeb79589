/*
 * Shows a biometric prompt on the activity's main executor, with the title and, as subtitle, the
 * cancel string. The result goes to a BiometricAuthCallback that wraps onSuccess. Argument checks
 * run first and throw IllegalArgumentException before anything is shown.
 */
package util;

import android.text.TextUtils;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

import app.parts.BiometricAuthCallback;
import kotlin.jvm.functions.Function1;

public abstract class BiometricPromptHelper {
    public static void authenticateWithBiometrics(FragmentActivity fragment, String title, String cancel, Function1 onSuccess) {
        String subtitle;
        BiometricAuthCallback authenticationCallback = new BiometricAuthCallback(onSuccess);
        // cancel becomes the subtitle, not negative button text, and null stays null.
        if (cancel != null) {
            subtitle = cancel;
        } else {
            subtitle = null;
        }
        // A null or empty title is rejected before any prompt object is built.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }
        // 33023 = BIOMETRIC_WEAK | DEVICE_CREDENTIAL
        boolean allowsDeviceCredential = (33023 & BiometricManager.Authenticators.DEVICE_CREDENTIAL) != 0;
        // Negative text is always null here. So this check throws only when device credential is
        // not among the allowed authenticators, and the next check can never throw.
        if (TextUtils.isEmpty(null) && !allowsDeviceCredential) {
            throw new IllegalArgumentException("Negative text must be set and non-empty.");
        }
        if (!TextUtils.isEmpty(null) && allowsDeviceCredential) {
            throw new IllegalArgumentException("Negative text must not be set if device credential authentication is allowed.");
        }
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder().setTitle(title).setSubtitle(subtitle)
                .setAllowedAuthenticators(33023).build();
        // The callback runs on the activity's main executor. A null executor is reported as
        // IllegalArgumentException, not as a NullPointerException.
        Executor executor = ContextCompat.getMainExecutor(fragment);
        if (executor != null) {
            // The prompt is built and shown in one step, and no reference to it is kept.
            new BiometricPrompt(fragment, executor, authenticationCallback).authenticate(info);
        } else {
            throw new IllegalArgumentException("Executor must not be null.");
        }
    }
}
