/*
 * Handles keyboard editor actions in two modes chosen by kind. Kind 0 treats target as a
 * no-argument action and runs it only for the search and done actions. Any other kind treats
 * target as the session screen. There the typed text is looked up by code in the parts database,
 * and a match is added and the field cleared. In purchase mode an unknown code opens the new-part
 * dialog instead.
 */
package app.parts;

import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import dz.compos.piecesdz.SessionActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import util.TextFieldUtils;

/** Keyboard actions: kind 0 runs an action on search/done; any other kind
 *  looks up the typed code in the session screen. */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0: {
                Function0 action = (Function0) this.target;
                boolean handled;
                // Action ids 3 and 6 are search and done; returning false for anything else leaves
                // the event to the default handling.
                if (i != 3 && i != 6) {
                    handled = false;
                } else {
                    action.invoke();
                    handled = true;
                }
                return handled;
            }
            default: {
                SessionActivity this$0 = (SessionActivity) this.target;
                TextInputEditText search = this$0.searchInput;
                if (search == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("search");
                    throw null;
                }
                String code = TextFieldUtils.textOf(search);
                // Empty input does nothing, but the action is still reported as handled.
                if (code.length() > 0) {
                    PartsDatabase db = this$0.database;
                    if (db == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    PartRecord part = db.findPartByCode(code);
                    // On a match the part is added, the field cleared and the keyboard hidden, so
                    // the next code starts from an empty field.
                    if (part != null) {
                        this$0.addPartFromCatalog(part);
                        TextView searchView = this$0.searchInput;
                        if (searchView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("search");
                            throw null;
                        }
                        searchView.setText("");
                        this$0.hideKeyboard();
                    } else {
                        String mode = this$0.mode;
                        if (mode == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mode");
                            throw null;
                        }
                        // an unknown code while purchasing opens the new-part dialog once
                        if (mode.equals("PURCHASE") && !this$0.dialogOpen) {
                            // The flag is set before the dialog opens; while it stays set, further
                            // unknown codes open no second dialog.
                            this$0.dialogOpen = true;
                            CameraPanel camera = this$0.cameraScanner;
                            if (camera == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("camera");
                                throw null;
                            }
                            camera.ready = true;
                            TextView searchView = this$0.searchInput;
                            if (searchView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("search");
                                throw null;
                            }
                            searchView.setText("");
                            this$0.hideKeyboard();
                            // The typed code is handed to the dialog, since the search field
                            // itself has already been cleared.
                            this$0.openNewPartDialog(code, null, false);
                        }
                    }
                }
                // Every path of this kind returns true, so the keyboard action is consumed even
                // when nothing was found.
                return true;
            }
        }
    }
}
