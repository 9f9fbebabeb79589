package util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.Executor;

import app.parts.BiometricAuthCallback;
import prompt.PromptText;
import provider.ComponentProvider;
import ui.SupplierFragment;

public abstract class BiometricPromptHelper {
    /**
     * Shows a biometric prompt that also accepts the device credential. onSuccess is wrapped in
     * the callback, and an empty title or missing executor throws.
     */
    public static void authenticateWithBiometrics(SupplierFragment fragment, String title, String cancel, h3.l_2 onSuccess) {
        String subtitle;
        androidx.fragment.app.G_2 fragmentManager;
        BiometricAuthCallback authenticationCallback = new BiometricAuthCallback(onSuccess);
        // The cancel text becomes the prompt subtitle, not a negative button.
        if (cancel != null) {
            subtitle = cancel;
        } else {
            subtitle = null;
        }
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }
        // 33023 = BIOMETRIC_WEAK | DEVICE_CREDENTIAL
        if (!AuthenticatorTypes.isSupported(33023)) {
            throw new IllegalArgumentException("Authenticator combination is unsupported on API "
                    + Build.VERSION.SDK_INT + ": BIOMETRIC_WEAK | DEVICE_CREDENTIAL");
        }
        boolean allowsDeviceCredential = AuthenticatorTypes.includesDeviceCredential(33023);
        // Negative text is always null here; that is valid only because the authenticator set
        // includes device credential.
        if (TextUtils.isEmpty(null) && !allowsDeviceCredential) {
            throw new IllegalArgumentException("Negative text must be set and non-empty.");
        }
        if (!TextUtils.isEmpty(null) && allowsDeviceCredential) {
            throw new IllegalArgumentException("Negative text must not be set if device credential authentication is allowed.");
        }
        PromptText info = new PromptText(title, subtitle, 18, false);
        // The callback is delivered on the fragment's main executor; null throws rather than
        // logging.
        Executor executor = ExecutorLookup.mainExecutor(fragment);
        if (executor != null) {
            androidx.fragment.app.r_2 host = (androidx.fragment.app.r_2) fragment.fragments.host;
            fragmentManager = host.N;
            // The shared view model carries the executor and callback so the prompt fragment can
            // reach them.
            androidx.biometric.w_2 viewModel = (androidx.biometric.w_2) new ComponentProvider(fragment).get(androidx.biometric.w_2.class);
            viewModel.d = executor;
            viewModel.e = authenticationCallback;
            if (fragmentManager != null) {
                // After state is saved the prompt is not started; the call only logs.
                if (!fragmentManager.N()) {
                    androidx.biometric.o_2 fragment2 = (androidx.biometric.o_2) fragmentManager.C("androidx.biometric.BiometricFragment");
                    // An existing prompt fragment with this tag is reused; otherwise one is added
                    // under that tag before it is configured.
                    if (fragment2 == null) {
                        fragment2 = new androidx.biometric.o_2();
                        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                        transaction.e(0, fragment2, "androidx.biometric.BiometricFragment", 1);
                        transaction.d(true);
                        fragmentManager.y(true);
                        fragmentManager.D();
                    }
                    SupplierFragment activity = fragment2.h();
                    if (activity != null) {
                        androidx.biometric.w_2 viewModel2 = fragment2.F0;
                        viewModel2.f = info;
                        viewModel2.g = null;
                        if (fragment2.O()) {
                            androidx.biometric.w_2 viewModel3 = fragment2.F0;
                            viewModel3.k = fragment2.m(2131820637);
                        } else {
                            fragment2.F0.k = null;
                        }
                        if (fragment2.O() && ComponentProvider.biometricManager(activity).canAuthenticate(255) != 0) {
                            fragment2.F0.n = true;
                            fragment2.Q();
                        } else if (fragment2.F0.p) {
                            fragment2.E0.postDelayed(new androidx.biometric.n_2(fragment2), 600L);
                        } else {
                            fragment2.V();
                        }
                    } else {
                        // Without an activity the prompt cannot be shown, so this only logs and
                        // returns.
                        Log.e("BiometricFragment", "Not launching prompt. Client activity was null.");
                    }
                } else {
                    Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
                }
            } else {
                Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
            }
        } else {
            throw new IllegalArgumentException("Executor must not be null.");
        }
    }
}
