package Y1;

import android.widget.EditText;

/** Stands for Material's clear-text end icon delegate (package-private in the library): the members ClickDispatcher kind 3 uses. */
public class d_2 {
    public EditText i;

    /** Refreshes the end icon after the text was cleared. */
    public void q() {
    }
}
