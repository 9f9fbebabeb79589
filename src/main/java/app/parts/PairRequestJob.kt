/*
 * Posts the QR token with a device description to the pairing endpoint at the QR's origin and maps
 * the reply onto a SyncResult: a device token with the shop name on 200, busy on 409, failed on
 * I/O errors, and idle for any other status, a missing token or unparseable JSON.
 */
package app.parts

import android.os.Build
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Redeem the QR token with the server; returns the registration result or a failure state. */
suspend fun pairRequestJob(qr: QrPayload): SyncResult {
    val base = qr.origin
    val token = qr.token
    val busy = SyncStateIdle.busy
    val failed = SyncStateIdle.failed
    // Manufacturer and model joined by a space, trimmed and cut to at most 60 characters.
    val deviceName = (Build.MANUFACTURER + " " + Build.MODEL).trim().take(60)
    val body = JSONObject()
        .put("token", token)
        .put("name", deviceName)
        .put("platform", "android")
        .put("appVersion", "2.4.0".take(20))
    val conn = try {
        (URL("$base/api/devices/pair").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 10_000
            readTimeout = 15_000
            doOutput = true
            // Redirects are not followed, so a 3xx reply falls to the else branch and yields idle.
            instanceFollowRedirects = false
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            setRequestProperty("Accept", "application/json")
        }
    } catch (e: IOException) {
        return failed
    }
    return try {
        conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        when (conn.responseCode) {
            200 -> {
                val text = conn.inputStream.bufferedReader(Charsets.UTF_8)
                    .use { it.readText() }
                val json = JSONObject(text)
                val device = json.optString("deviceToken")
                // An empty or absent deviceToken counts as not pairable rather than success; a
                // missing shop object gives an empty shop name.
                if (device.isEmpty()) SyncStateIdle.idle else RegisterOkResult(
                    device,
                    json.optJSONObject("shop")?.optString("name").orEmpty()
                )
            }
            409 -> busy
            else -> SyncStateIdle.idle
        }
    } catch (e: IOException) {
        failed
    } catch (e: JSONException) {
        SyncStateIdle.idle
    } finally {
        // Runs after every outcome once the connection exists, including I/O and JSON failures.
        conn.disconnect()
    }
}
