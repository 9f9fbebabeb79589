package app.parts;

import android.content.DialogInterface;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONObject;

/**
 * Sets the click listener of the dialog's positive button once the dialog is shown.
 * In mode 1 the name field is focused and the soft keyboard is shown first.
 */
public final class DialogShowListener2 implements DialogInterface.OnShowListener {

    public final Object nameInput;
    public final d.f dialog;
    public final Object extra;
    public final Object phoneInput;
    public final Object codeInput;
    public final int mode;
    public final Object stateHolder;
    public final TextView message;

    public DialogShowListener2(PartForm widget, SessionCallback callback,
                               TextView errorLabel, d.f dialog,
                               i3.j_2 showingState, i3.l_2 errorState,
                               JSONObject toJson) {
        // Mode 0 keeps the PartForm, callback, showing state, error state and JSON in the shared
        // Object fields, so each field holds a different type than its name says.
        this.mode = 0;
        this.dialog = dialog;
        this.nameInput = widget;
        this.message = errorLabel;
        this.extra = toJson;
        this.phoneInput = showingState;
        this.codeInput = callback;
        this.stateHolder = errorState;
    }

    public DialogShowListener2(d.f dialog,
                               TextInputEditText nameInput,
                               d.h_2 rating,
                               TextView errorLabel,
                               TextInputEditText phoneInput,
                               TextInputEditText codeInput,
                               PurchaseSink sink) {
        // Mode 1 keeps the text fields, the rating and the sink in the same fields.
        this.mode = 1;
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.extra = rating;
        this.message = errorLabel;
        this.phoneInput = phoneInput;
        this.codeInput = codeInput;
        this.stateHolder = sink;
    }
    /**
     * The button exists only once the dialog is shown, so its listener is set here and not when
     * the dialog is built.
     */
    @Override
    public final void onShow(DialogInterface dialog) {
        switch (this.mode) {
            case 0: {
                PartForm widget = (PartForm) this.nameInput;
                JSONObject fields = (JSONObject) this.extra;
                i3.j_2 showing = (i3.j_2) this.phoneInput;
                SessionCallback watcher = (SessionCallback) this.codeInput;
                i3.l_2 watcherErr = (i3.l_2) this.stateHolder;
                d.f d2 = this.dialog;
                // The listener replaces the default handler, so the dialog stays open unless that
                // listener closes it.
                d2.P.i.setOnClickListener(new SaveProductClickListener(widget, watcher, this.message, d2, showing, watcherErr, fields));
                break;
            }
            default: {
                TextInputEditText nameInput = (TextInputEditText) this.nameInput;
                d.h_2 rating = (d.h_2) this.extra;
                TextInputEditText phoneInput = (TextInputEditText) this.phoneInput;
                TextInputEditText codeInput = (TextInputEditText) this.codeInput;
                PurchaseSink sink = (PurchaseSink) this.stateHolder;
                d.f d3 = this.dialog;
                {
                    Button saveButton = d3.P.i;
                    // Focus goes to the name field before the soft-input mode is set, so the
                    // keyboard opens on that field.
                    nameInput.requestFocus();
                    {
                        Window window = d3.getWindow();
                        if (window != null) {
                            // Value 4 is SOFT_INPUT_STATE_ALWAYS_VISIBLE; a dialog without a
                            // window skips it.
                            window.setSoftInputMode(4);
                        }
                    }
                    saveButton.setOnClickListener(new ValidatedSubmitListener(nameInput, rating, this.message, saveButton, phoneInput, codeInput, d3, sink));
                }
            }
        }
    }
}
