package app.parts

import org.json.JSONObject
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/** HTTP client for the server; every request opens and closes its own connection.
 *  @property baseUrl Server base URL.
 *  @property authToken Bearer token for authenticated calls.
 */
class ApiClient(val baseUrl: String, val authToken: String?) {

    /** Client without a token; the value must fit the 23-character tag limit. */
    constructor(baseUrl: String) : this(baseUrl, null) {
        // The 23-character limit is checked only when no token is given; the two-argument
        // constructor accepts any length.
        require(baseUrl.length <= 23) {
            String.format("tag \"%s\" is longer than the %d character maximum", baseUrl, 23)
        }
    }

    /** GET a JSON endpoint, throwing on any non-2xx status.
     *  @param path URL path starting with a slash.
     *  @return The parsed JSON body.
     */
    fun get(path: String): JSONObject = requestJson("GET", path, null)

    /** Send a JSON request, throwing on any non-2xx status.
     *  @param method HTTP method (GET/POST/PATCH/…).
     *  @param path URL path starting with a slash.
     *  @param body Optional JSON request body.
     *  @return The parsed JSON response body (empty object when absent).
     */
    fun requestJson(method: String, path: String, body: JSONObject?): JSONObject {
        val bytes = body?.toString()?.toByteArray(Charsets.UTF_8)
        return sendRequest(
            method = method,
            path = path,
            contentType = if (bytes != null) "application/json; charset=utf-8" else null,
            contentLength = bytes?.size?.toLong(),
            body = { if (bytes != null) it.write(bytes) },
        )
    }

    /** Send a request and parse the JSON response, throwing on any non-2xx status.
     *  @param method HTTP method (GET/POST/PATCH/…).
     *  @param path URL path starting with a slash.
     *  @param contentType Content type of the body, or null with no body.
     *  @param contentLength Exact body length for streamed uploads, or null.
     *  @param body Writes the request body to the stream.
     *  @return The parsed JSON response body (empty object when absent).
     */
    fun sendRequest(
        method: String,
        path: String,
        contentType: String?,
        contentLength: Long?,
        body: (OutputStream) -> Unit,
    ): JSONObject {
        // Any IOException, whether while opening or during the exchange, maps to
        // ServerException("network", 0, null), so callers see status 0 and no body for every
        // transport failure.
        val conn = try {
            (URL(baseUrl + path).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = 10_000
                readTimeout = 30_000
                // Redirects are not followed, so a 3xx response is reported as an error with code
                // "http_3xx" unless its body names one.
                instanceFollowRedirects = false
                setRequestProperty("Accept", "application/json")
                setRequestProperty("User-Agent", "PiecesDZApp/2.4.0")
                authToken?.let { setRequestProperty("Authorization", "Bearer $it") }
                if (contentType != null) {
                    doOutput = true
                    setRequestProperty("Content-Type", contentType)
                    // With a known length the body is streamed in fixed-length mode; without it
                    // the connection may buffer the whole body before sending.
                    if (contentLength != null) setFixedLengthStreamingMode(contentLength)
                }
            }
        } catch (e: IOException) {
            throw ServerException("network", 0, null)
        }
        try {
            if (contentType != null) {
                conn.outputStream.use { output -> body(output) }
            }
            val code = conn.responseCode
            // errorStream can be null for a failed request with no body; raw then becomes an empty
            // string.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val raw = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            // A body that is empty or not a JSON object yields null here instead of throwing.
            val json = runCatching { JSONObject(raw) }.getOrNull()
            if (code !in 200..299) {
                // The server's "error" field wins; when missing or empty the code falls back to
                // the status, for example "http_404".
                val code2 = json?.optString("error").orEmpty().ifEmpty { "http_$code" }
                throw ServerException(code2, code, json)
            }
            // A 2xx response with an empty or non-object body returns an empty JSONObject.
            return json ?: JSONObject()
        } catch (e: IOException) {
            throw ServerException("network", 0, null)
        } finally {
            // Runs after success and every throw, so no connection is left open.
            conn.disconnect()
        }
    }
}
