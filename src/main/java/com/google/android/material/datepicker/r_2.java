package com.google.android.material.datepicker;

import android.widget.Button;

import com.google.android.material.internal.CheckableImageButton;

/**
 * Stands for MaterialDatePicker's private members that ClickDispatcher's default kind (the
 * calendar / text-input toggle) uses: confirm button, header toggle, input mode.
 */
public class r_2 {
    public Button t1;
    public CheckableImageButton r1_3;
    public int g1;
    public DateSelector<?> selector;

    /** The date selector; {@code e()} on it tells whether the selection is complete. */
    public Selection O() {
        return new Selection(selector);
    }

    /** Updates the toggle's content description for the new mode. */
    public void V(CheckableImageButton toggle) {
    }

    /** Shows the calendar or the text input for the current mode. */
    public void T() {
    }

    public static final class Selection {
        private final DateSelector<?> selector;

        Selection(DateSelector<?> selector) {
            this.selector = selector;
        }

        public boolean e() {
            return selector != null && selector.isSelectionComplete();
        }
    }
}
