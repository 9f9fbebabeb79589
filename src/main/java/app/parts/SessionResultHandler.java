/*
 * Two-argument callback whose meaning depends on the mode. Modes 0 to 2 act on the session
 * activity. They either store a supplier that the caller created or found and show a toast, or
 * submit a sale or purchase payload with its summary. Any other mode holds a character array and
 * searches for delimiters. Given a text and a start index, it returns the next delimiter position
 * paired with length 1, or null when none remains.
 */
package app.parts;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import android.widget.Toast;

import dz.compos.piecesdz.SessionActivity;

import java.util.NoSuchElementException;

import org.json.JSONObject;

import kotlin.jvm.functions.Function2;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class SessionResultHandler implements Function2 {
    public final int mode;
    /**
     * The session activity for modes 0 to 2, or a char array for the delimiter search.
     */
    public final Object target;

    public SessionResultHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                SessionActivity sessionActivity = (SessionActivity) this.target;
                SupplierRecord supplierRecord = (SupplierRecord) obj;
                // Chooses between two toast messages, each formatted with the supplier name.
                boolean isNew = ((Boolean) obj2).booleanValue();
                int createdFlag = SessionActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(supplierRecord, "created");
                sessionActivity.supplier = supplierRecord;
                sessionActivity.refreshUi();
                sessionActivity.saveDraft();
                Toast.makeText(sessionActivity, sessionActivity.getString(isNew ? 2131821038 : 2131821037, supplierRecord.name), 0).show();
                return Unit.INSTANCE;
            case 1:
                SessionActivity sessionActivity2 = (SessionActivity) this.target;
                JSONObject jsonObject = (JSONObject) obj;
                String str = (String) obj2;
                int saleFlag = SessionActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(jsonObject, "payload");
                Intrinsics.checkNotNullParameter(str, "summary");
                // Sale and purchase submissions pass no differences map, unlike inventory.
                sessionActivity2.submitDocument("SALE", jsonObject, str, null);
                return Unit.INSTANCE;
            case 2:
                SessionActivity sessionActivity3 = (SessionActivity) this.target;
                JSONObject jsonObject2 = (JSONObject) obj;
                String str2 = (String) obj2;
                int purchaseFlag = SessionActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(jsonObject2, "payload");
                Intrinsics.checkNotNullParameter(str2, "summary");
                sessionActivity3.submitDocument("PURCHASE", jsonObject2, str2, null);
                return Unit.INSTANCE;
            default:
                // Finds the next delimiter at or after the start index; yields (index, 1) or null
                char[] delimiters = (char[]) this.target;
                CharSequence text = (CharSequence) obj;
                int startIndex = ((Integer) obj2).intValue();
                Intrinsics.checkNotNullParameter(text, "$this$DelimitedRangesSequence");
                int index = -1;
                // A single delimiter searched in a String uses String.indexOf, which treats a
                // negative start as zero and returns -1 when nothing is found.
                if (delimiters.length == 1 && (text instanceof String)) {
                    int count = delimiters.length;
                    if (count == 0) {
                        throw new NoSuchElementException("Array is empty.");
                    }
                    if (count != 1) {
                        throw new IllegalArgumentException("Array has more than one element.");
                    }
                    char delimiter = delimiters[0];
                    index = ((String) text).indexOf(delimiter, startIndex);
                } else {
                    // Other cases scan one character at a time; a negative start is clamped to 0,
                    // and a start past the last index finds nothing.
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    int lastIndex = StringsKt.getLastIndex(text);
                    if (startIndex <= lastIndex) {
                        int position = startIndex;
                        while (true) {
                            char ch = text.charAt(position);
                            int length = delimiters.length;
                            int k = 0;
                            while (true) {
                                if (k < length) {
                                    // The comparison is case-sensitive, because ignoreCase is
                                    // false.
                                    if (CharsKt.equals(delimiters[k], ch, false)) {
                                        index = position;
                                        break;
                                    }
                                    k++;
                                } else {
                                    break;
                                }
                            }
                            // Stops at the first match or at the last character. Example:
                            // delimiters comma and semicolon, text a;b,c, start 0: position 1
                            // matches the semicolon and yields (1, 1).
                            if (index >= 0 || position == lastIndex) {
                                break;
                            }
                            position++;
                        }
                    }
                }
                if (index >= 0) {
                    // Each match is one character long.
                    return new kotlin.Pair(Integer.valueOf(index), 1);
                }
                return null;
        }
    }
}
