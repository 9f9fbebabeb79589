/*
 * Wires a dialog's positive button only once the dialog is shown, because an AlertDialog creates
 * its buttons when it is shown. Each constructor fixes mode and packs its arguments into shared,
 * loosely typed fields, and onShow casts them back according to mode and passes them to a save
 * listener. Mode 0 builds a SaveProductClickListener, and mode 1 builds a ValidatedSubmitListener
 * after focusing the name field. Setting a listener directly on the button replaces the dialog's
 * own click handling, so a click no longer dismisses the dialog by itself.
 */
package app.parts;

import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

/**
 * Sets the click listener of the dialog's positive button once the dialog is shown.
 * In mode 1 the name field is focused and the soft keyboard is shown first.
 */
public final class DialogShowListener2 implements DialogInterface.OnShowListener {

    /**
     * Holds the ActionDispatcher in mode 0 and the name field in mode 1.
     */
    public final Object nameInput;
    public final AlertDialog dialog;
    /**
     * Holds the product JSON in mode 0 and the activity in mode 1.
     */
    public final Object extra;
    /**
     * Holds the boolean ref in mode 0 and the phone field in mode 1.
     */
    public final Object phoneInput;
    /**
     * Holds the SessionCallback in mode 0 and the code field in mode 1.
     */
    public final Object codeInput;
    public final int mode;
    /**
     * Holds the object ref in mode 0 and the SessionResultHandler in mode 1.
     */
    public final Object stateHolder;
    public final TextView message;

    public DialogShowListener2(ActionDispatcher widget, SessionCallback callback,
                               TextView errorLabel, AlertDialog dialog,
                               Ref.BooleanRef showingState, Ref.ObjectRef errorState,
                               JSONObject toJson) {
        this.mode = 0;
        this.dialog = dialog;
        this.nameInput = widget;
        this.message = errorLabel;
        this.extra = toJson;
        this.phoneInput = showingState;
        this.codeInput = callback;
        this.stateHolder = errorState;
    }

    public DialogShowListener2(AlertDialog dialog,
                               TextInputEditText nameInput,
                               AppCompatActivity rating,
                               TextView errorLabel,
                               TextInputEditText phoneInput,
                               TextInputEditText codeInput,
                               SessionResultHandler sink) {
        this.mode = 1;
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.extra = rating;
        this.message = errorLabel;
        this.phoneInput = phoneInput;
        this.codeInput = codeInput;
        this.stateHolder = sink;
    }
    @Override
    public final void onShow(DialogInterface dialog) {
        // Any mode other than 0 takes the mode 1 path. The casts must match the constructor that
        // set the mode, or a ClassCastException follows.
        switch (this.mode) {
            case 0: {
                ActionDispatcher widget = (ActionDispatcher) this.nameInput;
                JSONObject fields = (JSONObject) this.extra;
                Ref.BooleanRef saveHandled = (Ref.BooleanRef) this.phoneInput;
                SessionCallback watcher = (SessionCallback) this.codeInput;
                Ref.ObjectRef tmpPhoto = (Ref.ObjectRef) this.stateHolder;
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SaveProductClickListener(widget, watcher, this.message, this.dialog, saveHandled, tmpPhoto, fields));
                break;
            }
            default: {
                TextInputEditText nameInput = (TextInputEditText) this.nameInput;
                AppCompatActivity rating = (AppCompatActivity) this.extra;
                TextInputEditText phoneInput = (TextInputEditText) this.phoneInput;
                TextInputEditText codeInput = (TextInputEditText) this.codeInput;
                SessionResultHandler sink = (SessionResultHandler) this.stateHolder;
                AlertDialog d3 = this.dialog;
                {
                    Button saveButton = d3.getButton(DialogInterface.BUTTON_POSITIVE);
                    nameInput.requestFocus();
                    {
                        Window window = d3.getWindow();
                        if (window != null) {
                            // Skipped when the dialog has no window. Otherwise the keyboard is
                            // asked to appear together with the focused name field.
                            window.setSoftInputMode(4);
                        }
                    }
                    saveButton.setOnClickListener(new ValidatedSubmitListener(nameInput, rating, this.message, saveButton, phoneInput, codeInput, d3, sink));
                }
            }
        }
    }
}
