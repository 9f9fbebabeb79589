/*
 * Keeps a shared value in step with a text field. After each edit it runs source on the field's
 * current text, stores the outcome in valueRef and tells the PickerAdapter to redraw.
 */
package app.parts;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import util.TextFieldUtils;

public final class SearchTextWatcher implements TextWatcher {
    public final Ref.ObjectRef valueRef;
    public final Function1 source;
    public final TextInputEditText field;
    public final PickerAdapter listener;

    public SearchTextWatcher(Ref.ObjectRef valueRef, Function1 source, TextInputEditText field, PickerAdapter listener) {
        this.valueRef = valueRef;
        this.source = source;
        this.field = field;
        this.listener = listener;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The text is read again from the field rather than taken from the Editable argument.
        String text = TextFieldUtils.textOf(this.field);
        Object invoke = this.source.invoke(text);
        // valueRef is a shared mutable box, so the new value is in place before the adapter
        // refreshes.
        this.valueRef.element = invoke;
        // Runs on every edit, even when the computed value has not changed.
        listener.notifyDataSetChanged();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
