/*
 * Builds a CartLine from a JSON object. Only key is required: if it is missing, getString throws a
 * JSONException, which is rethrown unchecked. The other fields fall back to defaults: qty 1, unit
 * 0, stock 0, manual false, and empty strings for reference and name.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

import app.parts.CartLine;
import kotlin.jvm.internal.Intrinsics;

public abstract class PartParserKt {
    public static final CartLine parsePart(JSONObject json) {
        try {
            String partId;
            JSONObject newPart;
            String code;
            String rawPhoto;
            String photo;
            String key = json.getString("key");
            Intrinsics.checkNotNullExpressionValue(key, "getString(...)");
            // isNull is true both for an absent key and for a JSON null, so partId, newPart, code
            // and photo become null in either case instead of going through optString.
            if (json.isNull("partId")) {
                partId = null;
            } else {
                partId = json.optString("partId");
            }
            String reference = json.optString("reference");
            Intrinsics.checkNotNullExpressionValue(reference, "optString(...)");
            String name = json.optString("name");
            Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
            int qty = json.optInt("qty", 1);
            long unit = json.optLong("unit");
            int stock = json.optInt("stock");
            boolean manual = json.optBoolean("manual");
            if (json.isNull("newPart")) {
                newPart = null;
            } else {
                // optJSONObject gives null when the value is not an object.
                newPart = json.optJSONObject("newPart");
            }
            if (json.isNull("code")) {
                code = null;
            } else {
                code = json.optString("code");
            }
            if (json.isNull("photo")) {
                rawPhoto = null;
            } else {
                rawPhoto = json.optString("photo");
            }
            // An empty photo string counts as no photo. Example: {"key":"a","photo":""} gives
            // photo null and qty 1.
            if (rawPhoto == null || rawPhoto.length() == 0) {
                photo = null;
            } else {
                photo = rawPhoto;
            }
            return new CartLine(key, partId, reference, name, qty, unit, stock, manual, newPart, code, photo);
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
