/*
 * Reads an input field's text as a trimmed String.
 */
package util;

import android.text.Editable;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class TextFieldUtils {
    /**
     * Null text becomes "", so the result is never null. Example: "  42 " gives "42".
     */
    public static final String getTrimmedText(TextInputEditText editText) {
        Intrinsics.checkNotNullParameter(editText, "<this>");
        Editable text = editText.getText();
        String value = null;
        if (text != null) {
            value = text.toString();
        }
        if (value == null) {
            value = "";
        }
        return StringsKt.trim(value).toString();
    }

    /** Same as getTrimmedText, under the name most callers use. */
    public static final String textOf(TextInputEditText editText) {
        return getTrimmedText(editText);
    }
}
