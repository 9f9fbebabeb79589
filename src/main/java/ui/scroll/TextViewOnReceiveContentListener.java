/*
 * Inserts received content into an editable TextView, except when the source is 2, where the
 * payload is handed back untouched. Each clip item becomes text, plain or styled depending on flag
 * bit 1. The first item replaces the current selection, and each later one is appended after it on
 * a new line. Returning null tells the caller that everything was consumed.
 */
package ui.scroll;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public final class TextViewOnReceiveContentListener implements OnReceiveContentListener {
    @Override
    public final ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
        if (Log.isLoggable("ReceiveContent", 3)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        ContentInfoCompat builder = payload;
        if (builder.getSource() == 2) {
            return payload;
        }
        ClipData clip = builder.getClip();
        int flags = builder.getFlags();
        // The view must be a TextView whose text is Editable; otherwise these casts throw
        // ClassCastException.
        TextView et = (TextView) view;
        Editable text = (Editable) et.getText();
        Context context = et.getContext();
        boolean didFirst = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            CharSequence itemText = (flags & 1) != 0
                    ? clip.getItemAt(i).coerceToText(context)
                    : clip.getItemAt(i).coerceToStyledText(context);
            // Plain text is requested, so drop any styling.
            if ((flags & 1) != 0 && itemText instanceof Spanned) {
                itemText = itemText.toString();
            }
            if (itemText != null) {
                if (!didFirst) {
                    int selectionStart = Selection.getSelectionStart(text);
                    int selectionEnd = Selection.getSelectionEnd(text);
                    // The bounds are put in order and floored at 0, because a missing selection
                    // reports -1; in that case the item goes in at the start.
                    int start = Math.max(0, Math.min(selectionStart, selectionEnd));
                    int end = Math.max(0, Math.max(selectionStart, selectionEnd));
                    // Setting the cursor to end before replacing leaves it after the inserted
                    // text, which is where later items are appended.
                    Selection.setSelection(text, end);
                    text.replace(start, end, itemText);
                    didFirst = true;
                } else {
                    // Separate this content item from the previous by a new line.
                    text.insert(Selection.getSelectionEnd(text), "\n");
                    text.insert(Selection.getSelectionEnd(text), itemText);
                }
            }
        }
        return null;
    }
}
