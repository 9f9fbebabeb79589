/*
 * Downloads a release APK from the server address stored in preferences into an "updates" cache
 * folder, reports progress through the listener, and returns the file only after matchesChecksum
 * accepts it. Bytes stream into a ".part" file, which is renamed to the final name at the end. I/O
 * failures and non-200 statuses become ServerException.
 */
package app.parts

import android.content.Context
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import app.parts.SyncManager.Companion.matchesChecksum
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the release APK from the paired server into the cache,
 * reports progress, and verifies the file before returning it.
 */
class DownloadUpdateTask(
    private val context: Context,
    private val info: AppRelease,
    private val listener: (Long, Long) -> Unit,
) {
    suspend fun download(): File {
        val base = context.getSharedPreferences("piecesdz", Context.MODE_PRIVATE)
            .getString("server", null) ?: throw ServerException("not_paired", 0, null)
        val dir = File(context.cacheDir, "updates")
        val apk = File(dir, "PiecesDZ-${info.versionCode}.apk")
        // A staged APK is returned without any network call, but only while it still passes
        // matchesChecksum.
        if (apk.exists() && matchesChecksum(apk, info)) return apk  // staged earlier
        dir.mkdirs()
        // Clearing the whole folder also removes APKs for other version codes and stale .part
        // files.
        dir.listFiles()?.forEach { it.delete() }  // earlier downloads
        val part = File(apk.path + ".part")
        val conn = try {
            (URL(base + info.url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000
                readTimeout = 30_000
                instanceFollowRedirects = false
                setRequestProperty("User-Agent", "PiecesDZApp/2.4.0")
            }
        } catch (e: IOException) {
            throw ServerException("network", 0, null)
        }
        try {
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw ServerException("http_${conn.responseCode}", conn.responseCode, null)
            }
            val len = conn.contentLengthLong
            // A missing length comes back from contentLengthLong as -1, so the release's own size
            // is used as the total.
            val total = if (len > 0) len else info.size
            val input = conn.inputStream
            var done = 0L
            var lastTick = 0L
            input.use { source ->
                part.outputStream().use { sink ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        // A cancelled coroutine stops at the next chunk, and finally still deletes
                        // the part file.
                        currentCoroutineContext().ensureActive()
                        val read = source.read(buffer)
                        if (read < 0) break
                        sink.write(buffer, 0, read); done += read
                        val now = System.currentTimeMillis()
                        // Because lastTick starts at 0, the first chunk always reports. Later
                        // reports need a gap of more than 120 ms.
                        if (now - lastTick > 120) {
                            lastTick = now
                            listener(done, total)
                        }
                    }
                }
            }
            listener(done, total)  // final progress report
            // Deleting the APK on a failed rename or check keeps the early reuse path from
            // returning an unverified file.
            if (!part.renameTo(apk) || !matchesChecksum(apk, info)) {
                // Discard a file that fails verification.
                apk.delete()
                throw ServerException("corrupt", 0, null)
            }
            return apk
        } catch (e: IOException) {
            throw ServerException("network", 0, null)
        } finally {
            conn.disconnect()
            part.delete()  // remove any leftover partial file
        }
    }
}
