/*
 * SyncResult subtype holding a device token and a shop name, compared by value over both strings.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

public final class RegisterOkResult extends SyncResult {

    public final String deviceToken;

    public final String shopName;

    public RegisterOkResult(String deviceToken, String shopName) {
        this.deviceToken = deviceToken;
        this.shopName = shopName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RegisterOkResult)) {
            return false;
        }
        RegisterOkResult that = (RegisterOkResult) other;
        if (!Intrinsics.areEqual(this.deviceToken, that.deviceToken)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shopName, that.shopName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both strings are hashed without null checks, so both must be non-null for hashCode, even
        // though equals accepts nulls.
        int result = this.deviceToken.hashCode();
        result = result * 31 + this.shopName.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // Output begins with Ok( and prints the token in full.
        return "Ok(deviceToken=" + this.deviceToken + ", shopName=" + this.shopName + ")";
    }
}
