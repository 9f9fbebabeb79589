package util;

import android.content.Context;
import android.content.SharedPreferences;

import app.parts.ApiClient;
import app.parts.ServerException;

/**
 * Builds the server client from the pairing: the stored origin ("server") and the device token
 * ("device", decrypted with the AndroidKeyStore key). Throws ServerException("not_paired") when
 * either is missing or the token no longer decrypts; the exception is not declared, as in Kotlin.
 */
public final class ApiClientFactory {

    public static ApiClient create(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("piecesdz", Context.MODE_PRIVATE);
        String server = prefs.getString("server", null);
        String device = prefs.getString("device", null);
        String token = null;
        if (device != null) {
            try {
                token = SessionStore.decrypt(device);
            } catch (Exception e) {
                token = null;
            }
        }
        if (server == null || token == null) {
            throw sneakyThrow(new ServerException("not_paired", 0, null));
        }
        return new ApiClient(server, token);
    }

    /** Same as create, under the name DeleteDeviceCoroutine uses. */
    public static ApiClient forContext(Context context) {
        return create(context);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
