/*
 * Immutable pair of a string key and a long total with value equality, so two buckets with the
 * same key and total compare equal and hash alike.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

public final class Bucket {
    public final String key;
    public final long total;

    public Bucket(String key, long total) {
        this.key = key;
        this.total = total;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Bucket)) {
            return false;
        }
        Bucket other = (Bucket) obj;
        if (!Intrinsics.areEqual(this.key, other.key)) {
            return false;
        }
        return this.total == other.total;
    }

    @Override
    public final int hashCode() {
        // Computes the key's hash times 31 plus the total's hash. The key is dereferenced here, so
        // it must be non-null; equals tolerates null through areEqual.
        int iHashCode = this.key.hashCode() * 31;
        return Long.hashCode(this.total) + iHashCode;
    }

    @Override
    public final String toString() {
        return "Bucket(key=" + this.key + ", total=" + this.total + ")";
    }
}
