/*
 * Turns BiometricPrompt callbacks into one BiometricResult passed to the stored function. A
 * successful authentication reports Success, and each error code is sorted into one of the other
 * four results. Rejected attempts that leave the prompt open use the base class's empty handler,
 * so they report nothing.
 */
package app.parts;

import androidx.biometric.BiometricPrompt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final Function1 callback;

    public BiometricAuthCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        // Code 1 maps to Unavailable; 5, 10 and 13 map to Cancelled; 7 and 9 map to Lockout; 11,
        // 12, 14 and 15 map to Unavailable; any other code falls through to Error.
        BiometricResult biometricResult = errorCode != 1 ? (errorCode == 5 || errorCode == 10 || errorCode == 13) ? BiometricResult.Cancelled : (errorCode == 7 || errorCode == 9) ? BiometricResult.Lockout : (errorCode == 11 || errorCode == 12 || errorCode == 14 || errorCode == 15) ? BiometricResult.Unavailable : BiometricResult.Error : BiometricResult.Unavailable;
        this.callback.invoke(biometricResult);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.callback.invoke(BiometricResult.Success);
    }
}
