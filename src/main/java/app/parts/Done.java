/*
 * Successful transaction result that wraps a JSON object, with equality, hash and text all taken
 * from that object.
 */
package app.parts;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class Done extends TransactionResult {
    public final JSONObject result;

    public Done(JSONObject jSONObject) {
        this.result = jSONObject;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Done)) {
            return false;
        }
        // org.json's JSONObject does not override equals, so two Done values compare equal only
        // when they hold the same JSONObject instance.
        return Intrinsics.areEqual(this.result, ((Done) obj).result);
    }

    @Override
    public final int hashCode() {
        return this.result.hashCode();
    }

    @Override
    public final String toString() {
        return "Done(result=" + this.result + ")";
    }
}
