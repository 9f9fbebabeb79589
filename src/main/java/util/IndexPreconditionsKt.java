/*
 * Throws IndexOutOfBoundsException when toIndex i exceeds size i2; equal values pass.
 */
package util;

public abstract class IndexPreconditionsKt {
    public static final void checkToIndex(int i, int i2) {
        if (i > i2) {
            throw new IndexOutOfBoundsException("toIndex (" + i + ") is greater than size (" + i2 + ").");
        }
    }
}
