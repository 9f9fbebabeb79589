package app.parts;

import h3.Function1;
import i3.Intrinsics;
import util.Q2_2;

/**
 * Maps biometric prompt errors to BiometricResult and forwards it, plus Success, to the given
 * function.
 */
public final class BiometricAuthCallback extends Q2_2 {
    public final Function1 callback;

    public BiometricAuthCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void a(int errorCode, CharSequence errString) {
        Intrinsics.e(errString, "errString");
        // Code 1 and codes 11, 12, 14, 15 give Unavailable; 5, 10, 13 give Cancelled; 7 and 9 give
        // Lockout; any other code gives Error.
        BiometricResult biometricResult = errorCode != 1 ? (errorCode == 5 || errorCode == 10 || errorCode == 13) ? BiometricResult.Cancelled : (errorCode == 7 || errorCode == 9) ? BiometricResult.Lockout : (errorCode == 11 || errorCode == 12 || errorCode == 14 || errorCode == 15) ? BiometricResult.Unavailable : BiometricResult.Error : BiometricResult.Unavailable;
        this.callback.g(biometricResult);
    }

    @Override
    public final void b(androidx.biometric.r_2 result) {
        Intrinsics.e(result, "result");
        this.callback.g(BiometricResult.Success);
    }
}
