/*
 * OriginState that carries a non-null origin string and compares by value. Two ValidOrigin objects
 * are equal when their origins are equal, and hashCode uses the origin's hash to stay consistent
 * with that.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;
import util.OriginState;

public final class ValidOrigin extends OriginState {
    public final String origin;

    public ValidOrigin(String origin) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        this.origin = origin;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ValidOrigin)) return false;
        return Intrinsics.areEqual(this.origin, ((ValidOrigin) other).origin);
    }

    public int hashCode() {
        return this.origin.hashCode();
    }

    public String toString() {
        return "Valid(origin=" + this.origin + ")";
    }
}
