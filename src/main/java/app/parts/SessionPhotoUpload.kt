package app.parts

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import dz.compos.piecesdz.SessionActivity
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/** Runs savePhotoToPart (copy the photo, read the label, fill the form) in the activity's lifecycle scope. */
fun startPhotoSave(
    activity: SessionActivity, tempUri: Uri, uri: Uri, tempPhotoFile: File, cancelled: Ref.BooleanRef,
    photoFile: Ref.ObjectRef<File?>, previewRow: View, thumbPhoto: ImageView, tvOcrStatus: TextView,
    btnSave: MaterialButton, btnCancel: MaterialButton, fieldLookup: ActionDispatcher, ocrFilledIds: MutableSet<Int>
) {
    activity.lifecycleScope.launch {
        activity.savePhotoToPart(tempUri, uri, tempPhotoFile, cancelled, photoFile, previewRow, thumbPhoto, tvOcrStatus,
            btnSave, btnCancel, fieldLookup, ocrFilledIds)
    }
}

/** MoneyFormat.formatCents as the extension SessionPhotoSaver.kt calls. */
fun Long.formatCents(): String = MoneyFormat.formatCents(this)
