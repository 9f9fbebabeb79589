package app.parts

import android.net.Uri
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import dz.compos.piecesdz.SessionActivity
import util.BitmapLoader
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * On-device text recognition of one photo. The image is loaded at most
 * 2600 px large and the bitmap is recycled once recognition ends.
 *
 * @property activity Session screen providing the content resolver and UI.
 * @property imageUri URI of the photo to read.
 */
class RecognizeTextTask(private val activity: SessionActivity,
                        private val imageUri: Uri) {
    /**
     * Recognizes the text of the photo on-device.
     * @return The recognized lines, block by block.
     */
    suspend fun recognize(): List<String> {
        // The image is loaded at most 2600 px; an unreadable URI fails with IOException before any
        // recognizer is created.
        val bitmap = BitmapLoader.loadOrientedBitmap(activity,
                imageUri, 2600, false) ?: throw IOException("unreadable image")
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        try {
            // Recognition failures propagate as the thrown exception; cancelling the coroutine
            // does not stop the recognizer task.
            val result = suspendCancellableCoroutine<Text> { cont ->
                val task = recognizer.process(InputImage.fromBitmap(bitmap, 0))
                task.addOnSuccessListener { cont.resume(it) }
                task.addOnFailureListener { cont.resumeWithException(it) }
            }
            // Lines are kept in block order and a null text becomes an empty string, so the list
            // may contain blank entries.
            return buildList {
                for (block in result.textBlocks) for (line in block.lines) {
                    add(line.text ?: "")
                }
            }
        } finally {
            // Recognizer and bitmap are released on success, failure and cancellation alike.
            recognizer.close()
            bitmap.recycle()
        }
    }
}
