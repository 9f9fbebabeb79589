/*
 * Kotlin top-level functions that forward to ConfirmDialogs and TextFieldUtils without adding
 * logic of their own, so Kotlin callers can use these shorter names. Each result comes straight
 * from the helper it calls.
 */
package util

import android.view.View
import android.widget.ImageView
import com.google.android.material.textfield.TextInputEditText
import dz.compos.piecesdz.SessionActivity
import java.io.File
import kotlin.jvm.internal.Ref

// The names SessionPhotoSaver.kt uses for the photo and field helpers of ConfirmDialogs and TextFieldUtils.
fun clearPhoto(activity: SessionActivity, photo: Ref.ObjectRef<File?>, row: View, thumb: ImageView) =
    ConfirmDialogs.removePhoto(activity, photo, row, thumb)

fun rememberOcrPhoto(photo: Ref.ObjectRef<File?>, row: View, thumb: ImageView) =
    ConfirmDialogs.loadPhotoPreview(photo, row, thumb)

/**
 * The set is cast to LinkedHashSet before it is handed on, so callers must pass one. A plain
 * mutableSetOf() qualifies, while any other MutableSet type fails here with a ClassCastException.
 */
fun fillField(fieldLookup: (Int) -> View?, filled: MutableSet<Int>, id: Int, value: String?): Boolean =
    ConfirmDialogs.fillEmptyField(fieldLookup, filled as LinkedHashSet<Int>, id, value)

/**
 * Extension form of TextFieldUtils.textOf, so a field can be read as field.textOf().
 */
fun TextInputEditText.textOf(): String = TextFieldUtils.textOf(this)
