@file:JvmName("ErrorMessages")

package util

import android.content.Context
import dz.compos.piecesdz.R
import org.json.JSONObject

/**
 * Text for an error stored on an outbox row: either a short code ("network", "http_500", ...) or the
 * server's error body ({"error": code, "message": text}); the message wins, then the code.
 */
fun errorText(context: Context, error: String?): String {
    // A null, empty or non-JSON error gives no body, because JSONObject throws and runCatching
    // turns that into null.
    val body = runCatching { JSONObject(error.orEmpty()) }.getOrNull()
    // The raw string counts as the code only when it is not JSON: "http_500" stays "http_500",
    // while a JSON body without "error" gives an empty code.
    val code = body?.optString("error").orEmpty().ifEmpty { if (body == null) error.orEmpty() else "" }
    val message = body?.optString("message").orEmpty()
    // Only "network" is translated; other codes are shown as they stand, and a null error gives an
    // empty string.
    return when {
        message.isNotEmpty() -> message
        code == "network" -> context.getString(R.string.err_network)
        else -> code
    }
}
