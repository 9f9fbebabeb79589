/*
 * Orders null before every non-null value; the same instance, including two nulls, compares as
 * equal.
 */
package util;

public abstract class NullSafeComparator {
    public static int compareNullable(Comparable comparable, Comparable comparable2) {
        if (comparable == comparable2) {
            return 0;
        }
        if (comparable == null) {
            return -1;
        }
        if (comparable2 == null) {
            return 1;
        }
        return comparable.compareTo(comparable2);
    }
}
