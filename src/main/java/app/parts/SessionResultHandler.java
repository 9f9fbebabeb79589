package app.parts;

import android.widget.Toast;

import dz.compos.piecesdz.SessionActivity;

import java.util.NoSuchElementException;

import org.json.JSONObject;

import util.V3;

/**
 * Two-argument callback. The mode chooses between supplier creation, submitting a sale or
 * purchase, and a delimiter search.
 */
public final class SessionResultHandler implements h3.p_2 {
    public final int mode;
    public final Object target;

    public SessionResultHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                SessionActivity sessionActivity = (SessionActivity) this.target;
                SupplierRecord supplierRecord = (SupplierRecord) obj;
                boolean isNew = ((Boolean) obj2).booleanValue();
                int createdFlag = SessionActivity.DEFAULT_FLAG;
                i3.g_2.e(supplierRecord, "created");
                sessionActivity.supplier = supplierRecord;
                sessionActivity.refreshUi();
                sessionActivity.saveDraft();
                // The message text depends on whether the supplier was just created.
                Toast.makeText(sessionActivity, sessionActivity.getString(isNew ? 2131821038 : 2131821037, supplierRecord.name), 0).show();
                return V2.g_2.c;
            case 1:
                SessionActivity sessionActivity2 = (SessionActivity) this.target;
                JSONObject jsonObject = (JSONObject) obj;
                String str = (String) obj2;
                int saleFlag = SessionActivity.DEFAULT_FLAG;
                i3.g_2.e(jsonObject, "payload");
                i3.g_2.e(str, "summary");
                // Sales and purchases submit without a stock-difference map, unlike inventory.
                sessionActivity2.submitDocument("SALE", jsonObject, str, null);
                return V2.g_2.c;
            case 2:
                SessionActivity sessionActivity3 = (SessionActivity) this.target;
                JSONObject jsonObject2 = (JSONObject) obj;
                String str2 = (String) obj2;
                int purchaseFlag = SessionActivity.DEFAULT_FLAG;
                i3.g_2.e(jsonObject2, "payload");
                i3.g_2.e(str2, "summary");
                sessionActivity3.submitDocument("PURCHASE", jsonObject2, str2, null);
                return V2.g_2.c;
            default:
                // Finds the next delimiter at or after the start index; yields (index, 1) or null
                char[] delimiters = (char[]) this.target;
                CharSequence text = (CharSequence) obj;
                int startIndex = ((Integer) obj2).intValue();
                i3.g_2.e(text, "$this$DelimitedRangesSequence");
                int index = -1;
                // The fast path is used only for a single delimiter in a String, so the size
                // checks below always pass there.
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
                    // A negative start is treated as 0 in the general path.
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    int lastIndex = o3.g_2.g(text);
                    // A start past the last index skips the scan and the result is null.
                    if (startIndex <= lastIndex) {
                        int position = startIndex;
                        while (true) {
                            char ch = text.charAt(position);
                            int length = delimiters.length;
                            int k = 0;
                            while (true) {
                                // Each character is tested against every delimiter. The first
                                // match ends both loops.
                                if (k < length) {
                                    if (V3.a(delimiters[k], ch, false)) {
                                        index = position;
                                        break;
                                    }
                                    k++;
                                } else {
                                    break;
                                }
                            }
                            if (index >= 0 || position == lastIndex) {
                                break;
                            }
                            position++;
                        }
                    }
                }
                if (index >= 0) {
                    // The match length is always 1 because delimiters are single characters. In
                    // "a,b" from 0 with ',' the result is (1, 1).
                    return new V2.b(Integer.valueOf(index), 1);
                }
                return null;
        }
    }
}
