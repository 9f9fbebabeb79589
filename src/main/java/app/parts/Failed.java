/*
 * Failed transaction result carrying a message, with equality, hash and text based on that message
 * alone.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

public final class Failed extends TransactionResult {
    public final String message;

    public Failed(String message) {
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Failed)) {
            return false;
        }
        // areEqual treats two null messages as equal, so equality itself does not require a
        // message.
        return Intrinsics.areEqual(this.message, ((Failed) obj).message);
    }

    @Override
    public final int hashCode() {
        // message must be non-null here, because its hashCode is called directly.
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return D0.d_2.n("Failed(message=", this.message, ")");
    }
}
