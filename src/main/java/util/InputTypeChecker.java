/*
 * True when the EditText has any input type other than zero, which is TYPE_NULL.
 */
package util;

import android.widget.EditText;

public abstract class InputTypeChecker {
    public static boolean hasInputType(EditText edittext) {
        return edittext.getInputType() != 0;
    }
}
