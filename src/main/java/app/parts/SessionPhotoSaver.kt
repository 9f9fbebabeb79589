/*
 * Takes a photo for the part form, stores a copy, reads its label with text recognition and fills
 * form fields from what was parsed. startPhotoSave launches savePhotoToPart in the activity's
 * lifecycle scope. That function saves the file on the IO dispatcher, stops early if the caller's
 * cancelled flag is set, and swaps the preview to the new file. It then recognizes text on the
 * Default dispatcher, re-enables the buttons and writes a status line. fillPartFromOcr writes the
 * parsed values into fields and names the ones it filled. The caller owns photoFile and
 * ocrFilledIds, which persist across scans so later scans can overwrite fields that earlier scans
 * filled.
 */
@file:JvmName("SessionPhotoSaver")

package app.parts

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import dz.compos.piecesdz.R
import dz.compos.piecesdz.SessionActivity
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.clearPhoto
import util.fillField
import util.rememberOcrPhoto
import util.textOf

/** Runs savePhotoToPart (copy the photo, read the label, fill the form) in the activity's lifecycle scope. */
fun startPhotoSave(
    activity: SessionActivity, tempUri: Uri, uri: Uri, tempPhotoFile: File, cancelled: Ref.BooleanRef,
    photoFile: Ref.ObjectRef<File?>, previewRow: View, thumbPhoto: ImageView, tvOcrStatus: TextView,
    btnSave: MaterialButton, btnCancel: MaterialButton, fieldLookup: (Int) -> View?, ocrFilledIds: MutableSet<Int>
) {
    // The job is tied to the activity's lifecycle, so it is cancelled when the activity is
    // destroyed.
    activity.lifecycleScope.launch {
        activity.savePhotoToPart(tempUri, uri, tempPhotoFile, cancelled, photoFile, previewRow, thumbPhoto, tvOcrStatus,
            btnSave, btnCancel, fieldLookup, ocrFilledIds)
    }
}

internal suspend fun SessionActivity.savePhotoToPart(
    tempUri: Uri,
    uri: Uri,
    tempPhotoFile: File,
    cancelled: Ref.BooleanRef,
    photoFile: Ref.ObjectRef<File?>,
    previewRow: View,
    thumbPhoto: ImageView,
    tvOcrStatus: TextView,
    btnSave: MaterialButton,
    btnCancel: MaterialButton,
    findViewById: (Int) -> View?,
    ocrFilledIds: MutableSet<Int>
) {
    // The saver runs on the IO dispatcher and yields the stored File, or null when nothing was
    // saved.
    val file = withContext(Dispatchers.IO) { suspendCoroutineUninterceptedOrReturn<File?> { c -> PartPhotoSaver(this@savePhotoToPart, uri, null).invoke(this, c) } }
    // The cancel flag is read only after the save finishes, so a copy may already exist and must
    // be removed here; OCR and UI updates are skipped.
    if (cancelled.element) {
        // Only remove the copy when it lives in the app's own photo folder
        val path = file?.path
        if (!path.isNullOrEmpty()) {
            val photo = File(path)
            // Canonical paths resolve ".." and links, so only a file whose direct parent really is
            // filesDir/part-photos is deleted. A file in a subfolder does not match.
            val parent = photo.parentFile?.canonicalPath
            val dir = File(filesDir, "part-photos").apply { mkdirs() }
            if (parent == dir.canonicalPath) photo.delete()
        }
        // The temporary capture file is deleted only when the photo came from it, never when uri
        // points elsewhere.
        if (uri == tempUri) tempPhotoFile.delete()
        return
    }
    if (file != null) {
        // clearPhoto runs while photoFile still holds the previous file; the new file is stored
        // and then shown.
        clearPhoto(this, photoFile, previewRow, thumbPhoto)
        photoFile.element = file
        rememberOcrPhoto(photoFile, previewRow, thumbPhoto)
    }
    // A null result means recognition or parsing threw, which leads to the OCR-failed message.
    val ocr = try {
        val lines = withContext(Dispatchers.Default) { RecognizeTextTask(this@savePhotoToPart, uri).recognize() }
        PartListParser.parseLines(lines)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops instead of being treated as an OCR
        // failure.
        throw e
    } catch (e: Exception) {
        null
    } finally {
        // Runs on success, failure and cancellation alike, so the temporary capture never outlives
        // this call.
        if (uri == tempUri) tempPhotoFile.delete()
    }
    btnSave.isEnabled = true
    btnCancel.isEnabled = true
    // Three outcomes: recognition failed, a label was read but all eight fields are null, or the
    // fields are filled and fillPartFromOcr builds the message.
    val message = if (ocr == null) {
        getString(R.string.msg_ocr_failed)
    } else if (
        ocr.reference == null &&
        ocr.name == null &&
        ocr.brand == null &&
        ocr.category == null &&
        ocr.barcode == null &&
        ocr.costPrice == null &&
        ocr.retailPrice == null &&
        ocr.qty == null
    ) {
        getString(R.string.msg_ocr_label)
    } else {
        fillPartFromOcr(findViewById, ocr, ocrFilledIds)
    }
    // A failed save does not stop OCR; its notice is added as a second line under the OCR message.
    tvOcrStatus.text = if (file == null) "$message\n${getString(R.string.msg_photo_save_failed)}" else message
}

private fun SessionActivity.fillPartFromOcr(
    findViewById: (Int) -> View?,
    ocr: OcrFields,
    ocrFilledIds: MutableSet<Int>
): String {
    val filled = mutableListOf<String>()
    // Adds the field's label to the summary only when fillField reports that it wrote the value.
    fun fill(id: Int, value: String?, label: Int): Boolean {
        if (!fillField(findViewById, ocrFilledIds, id, value)) return false
        filled += getString(label)
        return true
    }
    fill(R.id.sessionTitle, ocr.name, R.string.lbl_part)
    fill(R.id.sessionReference, ocr.reference, R.string.lbl_ref)
    fill(R.id.sessionSupplier, ocr.brand, R.string.lbl_brand)
    fill(R.id.sessionSku, ocr.category, R.string.lbl_category)
    fill(R.id.sessionBarcode, ocr.barcode, R.string.lbl_barcode)
    // Prices arrive as Long amounts and are written as text through MoneyFormat.formatCents.
    fill(R.id.sessionPrice, ocr.costPrice?.formatCents(), R.string.lbl_cost)
    fill(R.id.sessionRetailPrice, ocr.retailPrice?.formatCents(), R.string.lbl_retail)
    // Quantity uses its own rule instead of fill, because a field showing the default "1" may also
    // be overwritten.
    val qtyInput = findViewById(R.id.sessionQty) as TextInputEditText?
    val qty = ocr.qty
    if (qty != null) {
        val current = qtyInput!!.textOf()
        // Overwrite only an empty or default quantity, or one filled by a previous scan
        if (current.isEmpty() || current == "1" || ocrFilledIds.contains(R.id.sessionQty)) {
            qtyInput.setText(qty.toString())
            // Marking the field lets a later scan replace this quantity even though it is no
            // longer empty or "1".
            ocrFilledIds.add(R.id.sessionQty)
            filled += getString(R.string.lbl_qty)
        }
    }
    // The summary names each filled field in order, for example the part and reference labels
    // joined as "label, label".
    return if (filled.isEmpty()) {
        getString(R.string.msg_ocr_done_empty)
    } else {
        getString(R.string.msg_ocr_done, filled.joinToString(", "))
    }
}

/** MoneyFormat.formatCents as an extension. */
fun Long.formatCents(): String = MoneyFormat.formatCents(this)
