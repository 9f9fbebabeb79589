/*
 * Helpers for a session screen's part-entry dialogs: filling form fields without overwriting user
 * input, previewing, removing and saving a part photo, a searchable part picker, and a quantity
 * prompt. The photo is held in an ObjectRef whose element is a File. loadPhotoPreview, removePhoto
 * and startUpload (through the saver) all work on that same ref, so changing element and then
 * reloading the preview keeps the view in step. The picker creates its own refs for each call and
 * shares them with its adapter and text watcher.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import dz.compos.piecesdz.R;
import dz.compos.piecesdz.SessionActivity;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Ref.ObjectRef;

import app.parts.ActionDispatcher;
import app.parts.DialogButtonClick;
import app.parts.DismissListener;
import app.parts.EditorActionHandler;
import app.parts.FocusOnShowListener;
import app.parts.PickerAdapter;
import app.parts.SearchTextWatcher;
import app.parts.SessionPhotoSaver;
import kotlin.jvm.internal.Intrinsics;

public abstract class ConfirmDialogs {

    /**
     * Writes str into the field fieldLookup returns for index i, unless the user has typed there;
     * linkedHashSet records the indices this method filled, so later calls may overwrite them.
     * Example: field 3 holds user text "abc" and 3 is not in the set, so it returns false and
     * leaves the field alone; if field 3 is empty, it is set, 3 is added and the result is true;
     * later calls for 3 overwrite it again. A null or empty str returns false and touches nothing,
     * and a null field from the lookup throws NullPointerException.
     */
    public static final boolean fillEmptyField(
            Function1 fieldLookup, LinkedHashSet linkedHashSet, int i, String str) {
        if (str != null && str.length() != 0) {
            TextInputEditText textInputEditText = (TextInputEditText) fieldLookup.invoke(i);
            Intrinsics.checkNotNull(textInputEditText);
            if (TextFieldUtils.getTrimmedText(textInputEditText).length() > 0 && !linkedHashSet.contains(i)) {
                return false;
            }
            textInputEditText.setText(str);
            linkedHashSet.add(Integer.valueOf(i));
            return true;
        }
        return false;
    }

    /**
     * Shows view (View.VISIBLE, 0) only when a file is set and hides it otherwise (View.GONE, 8),
     * then puts the decoded bitmap or null into imageView, so a missing or undecodable file leaves
     * the image cleared.
     */
    public static final void loadPhotoPreview(
            ObjectRef objectRef, View view, android.widget.ImageView imageView) {
        Bitmap bitmap = null;
        File file = (File) objectRef.element;
        view.setVisibility(file != null ? 0 : 8);
        if (file != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the dimensions and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                int i = 1;
                int i2 = options.outWidth;
                int i3 = options.outHeight;
                // Doubles the power-of-two sample size while the halved longest side is still at
                // least 160. Example: 4000x3000 steps through 2, 4, 8 and 16, then stops because
                // 4000/32 = 125; the bitmap's longest side is about 250. Images under 320 px keep
                // size 1.
                while (Math.max(i2, i3) / (i * 2) >= 160) {
                    i *= 2;
                }
                String path = file.getPath();
                options = new BitmapFactory.Options();
                options.inSampleSize = i;
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (Exception unused) {
                // no preview when the file can't be decoded
            }
        }
        // A null bitmap clears the image.
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Deletes the photo file only when it passes the folder check, then clears the ref and
     * refreshes the preview, which hides view and clears imageView. Canonical paths resolve "." ,
     * ".." and links, so a path that only looks like it is inside the folder does not match. If
     * getCanonicalPath fails, the IOException escapes unchecked before the ref is cleared.
     */
    public static final void removePhoto(
            SessionActivity sessionActivity,
            ObjectRef objectRef,
            View view,
            android.widget.ImageView imageView
    ) {
        try {
            String path;
            File file = (File) objectRef.element;
            if (file != null) {
                path = file.getPath();
            } else {
                path = null;
            }
            // Delete flag: starts at 1 and drops to 0 when the parent folder differs from the
            // photo folder.
            int i = 1;
            if (path != null && path.length() != 0) {
                File file2 = new File(file.getPath());
                File parentFile = file2.getParentFile();
                String path2;
                if (parentFile != null) {
                    path2 = parentFile.getCanonicalPath();
                } else {
                    path2 = null;
                }
                File filesDir = sessionActivity.getFilesDir();
                File file3 = new File(filesDir, "part-photos");
                file3.mkdirs();
                String path3 = file3.getCanonicalPath();
                // only files kept in the app's own photo folder are deleted
                if (!Intrinsics.areEqual(path2, path3)) {
                    i = 0;
                }
                if (i != 0) {
                    file2.delete();
                }
            }
            // Cleared even when the file was left in place, so only the reference is dropped in
            // that case.
            objectRef.element = null;
            loadPhotoPreview(objectRef, view, imageView);
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Locks both buttons and shows the status text before handing off to startPhotoSave, which
     * receives the same views and refs; note that uri2 moves ahead of file in that call's argument
     * order.
     */
    public static final void startUpload(
            MaterialButton materialButton,
            MaterialButton materialButton2,
            TextView textView,
            SessionActivity sessionActivity,
            Ref.BooleanRef cancelled,
            Uri uri,
            File file,
            ObjectRef objectRef,
            View view,
            android.widget.ImageView imageView,
            ActionDispatcher fieldLookup,
            LinkedHashSet linkedHashSet,
            Uri uri2
    ) {
        materialButton.setEnabled(false);
        materialButton2.setEnabled(false);
        // 0 is View.VISIBLE.
        textView.setVisibility(0);
        textView.setText(2131820908);
        SessionPhotoSaver.startPhotoSave(sessionActivity, uri, uri2, file, cancelled, objectRef, view, imageView, textView, materialButton, materialButton2, fieldLookup, linkedHashSet);
    }

    /**
     * Builds a searchable list dialog. selectListener maps the trimmed query to the list shown,
     * both for the first fill and through SearchTextWatcher on each edit. The other listeners,
     * str2 and itemCallback, go only to PickerAdapter.
     */
    public static final void showPartPicker(
            SessionActivity sessionActivity,
            String str,
            Function1 selectListener,
            Function1 selectListener2,
            Function1 selectListener3,
            String str2,
            Function0 itemCallback,
            Function1 selectListener4) {
        View view = LayoutInflater.from(sessionActivity).inflate(2131492918, null);
        TextInputEditText editText = (TextInputEditText) view.findViewById(2131296760);
        editText.setHint(sessionActivity.getString(2131820666));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(2131296564);
        recyclerView.setLayoutManager(new LinearLayoutManager(sessionActivity));
        // itemsRef is shared by the adapter and the watcher; replacing its element changes what
        // the list shows.
        ObjectRef itemsRef = new ObjectRef();
        itemsRef.element = CollectionsKt.emptyList();
        // dialogRef reaches the adapter while still empty and gets its dialog from create() below,
        // before show() runs.
        ObjectRef dialogRef = new ObjectRef();
        PickerAdapter pickerAdapter = new PickerAdapter(itemsRef, str2, selectListener2, selectListener3, dialogRef, itemCallback, selectListener4);
        recyclerView.setAdapter(pickerAdapter);
        editText.addTextChangedListener(new SearchTextWatcher(itemsRef, selectListener, editText, pickerAdapter));
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(sessionActivity);
        dialogBuilder.setTitle(str);
        dialogBuilder.setView(view);
        dialogBuilder.setNegativeButton(2131820618, null);
        dialogRef.element = dialogBuilder.create();
        // First fill uses the field's current trimmed text; notifyDataSetChanged is needed because
        // the adapter is not told when the ref's element is replaced.
        itemsRef.element = selectListener.invoke(TextFieldUtils.getTrimmedText(editText));
        pickerAdapter.notifyDataSetChanged();
        ((AlertDialog) dialogRef.element).show();
    }

    /**
     * Prompts for a quantity, prefilled with i when it is positive and left empty for 0 or
     * negative values. callback goes to the dismiss listener, and selectListener goes to the show
     * listener.
     */
    public static void askQuantity(AppCompatActivity supplierFragment, String str, int i, Function1 selectListener, Function0 callback) {
        View view = LayoutInflater.from(supplierFragment).inflate(2131492916, null);

        ((View) view.findViewById(2131296720)).setVisibility(8);
        TextInputEditText editText = (TextInputEditText) view.findViewById(2131296724);
        String quantity;
        if (i > 0) {
            quantity = String.valueOf(i);
        } else {
            quantity = "";
        }
        editText.setText(quantity);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(supplierFragment);
        builder.setTitle(str);
        builder.setView(view);
        builder.setPositiveButton(2131820909, null);
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.setOnDismissListener(new DismissListener(callback, 0));

        AlertDialog dialog = builder.create();
        // Set before show() so that it fires when the dialog appears; it receives the field, the
        // dialog, selectListener and the activity.
        dialog.setOnShowListener(new FocusOnShowListener(editText, dialog, selectListener, supplierFragment));
        // An editor action on the field is forwarded to a DialogButtonClick built for this dialog.
        editText.setOnEditorActionListener(new EditorActionHandler(0, new DialogButtonClick(dialog, 1)));
        dialog.show();
    }

    /**
     * Generic cast trick: T is inferred as RuntimeException at the call site, so a checked
     * exception escapes without a throws clause; the return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
