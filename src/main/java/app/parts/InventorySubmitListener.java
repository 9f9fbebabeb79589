/*
 * Builds the inventory document from the counted session lines and the unrecognised items when the
 * dialog is confirmed, then hands it to the session activity for submission. Known parts become
 * partId and counted entries, and they also feed a map of count-minus-stock differences. Unknown
 * items are sent with their code, name and count. The payload carries the zone and both arrays,
 * along with a summary formatted with the activity's line count.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

import android.content.DialogInterface;

import dz.compos.piecesdz.SessionActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InventorySubmitListener implements DialogInterface.OnClickListener {
    public final SessionActivity activity;
    /**
     * Counted lines of known parts; each one needs a non-null partId.
     */
    public final ArrayList lines;
    /**
     * Items not matched to a part, sent by code or by reference.
     */
    public final ArrayList unknown;

    public InventorySubmitListener(SessionActivity sessionActivity, ArrayList arrayList, ArrayList arrayList2) {
        this.activity = sessionActivity;
        this.lines = arrayList;
        this.unknown = arrayList2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            int flag = SessionActivity.DEFAULT_FLAG;
            JSONArray lineArray = new JSONArray();
            HashMap map = new HashMap();
            for (Object obj : this.lines) {
                CartLine partLine = (CartLine) obj;
                lineArray.put(new JSONObject().put("partId", partLine.partId).put("counted", partLine.qty));
                // Example: counted 7 against stock 10 stores -3 for that part; a repeated partId
                // overwrites the earlier difference.
                String partId = partLine.partId;
                // A null partId throws here and stops the submission.
                Intrinsics.checkNotNull(partId);
                // Difference between the counted and the recorded stock
                map.put(partId, Integer.valueOf(partLine.qty - partLine.stock));
            }
            JSONArray unknownArray = new JSONArray();
            for (Object obj : this.unknown) {
                CartLine partLine2 = (CartLine) obj;
                JSONObject entry = new JSONObject();
                String code = partLine2.code;
                // Falls back to the reference when the item has no code.
                if (code == null) {
                    code = partLine2.reference;
                }
                unknownArray.put(entry.put("code", code).put("name", partLine2.name).put("counted", partLine2.qty));
            }
            SessionActivity sessionActivity = this.activity;
            JSONObject payload = new JSONObject().put("zone", sessionActivity.zone).put("lines", lineArray).put("unknown", unknownArray);
            Intrinsics.checkNotNull(payload);
            // The count in the summary comes from the activity's own lines list, not from the list
            // passed in.
            String summary = sessionActivity.getString(2131820770, Integer.valueOf(sessionActivity.lines.size()));
            Intrinsics.checkNotNullExpressionValue(summary, "getString(...)");
            // The differences map goes along with the payload, while sale and purchase submissions
            // pass null in its place.
            sessionActivity.submitDocument("INVENTORY", payload, summary, map);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchecked, so checked exceptions need no throws clause
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
