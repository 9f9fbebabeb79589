/*
 * Date picker confirm listener that passes the picker's selection straight to an ActionDispatcher,
 * with no check or conversion.
 */
package app.parts;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

public final class ResultHolder implements MaterialPickerOnPositiveButtonClickListener {
    public final ActionDispatcher result;

    public ResultHolder(ActionDispatcher visible) {
        this.result = visible;
    }

    @Override
    public final void onPositiveButtonClick(Object selection) {
        result.invoke(selection);
    }
}
