package Y1;

import android.widget.EditText;

/** Stands for Material's password-toggle end icon delegate (package-private in the library): ClickDispatcher kind 5. */
public class w_2 {
    public EditText f;

    /** Refreshes the end icon after the transformation changed. */
    public void q() {
    }
}
