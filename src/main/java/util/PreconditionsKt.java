/*
 * Validates the range [i, i2) against size i3.
 */
package util;

import app.sql.SqlFormat;

public abstract class PreconditionsKt {
    /**
     * Bounds are checked first: a negative i or an i2 past i3 throws IndexOutOfBoundsException,
     * even when i > i2 as well, as in (5, 3, 2). Only in-bounds ranges with i > i2 throw
     * IllegalArgumentException, and i == i2 passes.
     */
    public static void checkFromToIndex(int i, int i2, int i3) {
        if (i >= 0 && i2 <= i3) {
            if (i > i2) {
                throw new IllegalArgumentException(SqlFormat.formatMessage("fromIndex: ", i, " > toIndex: ", i2));
            }
        } else {
            throw new IndexOutOfBoundsException("fromIndex: " + i + ", toIndex: " + i2 + ", size: " + i3);
        }
    }
}
