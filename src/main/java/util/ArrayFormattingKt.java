/*
 * Formats the slice array[offset, offset + length) as "[a, b, c]", writing "(this Collection)" for
 * any element identical to collection, so a collection that holds itself does not recurse.
 * Example: array {1, 2, 3}, offset 1, length 2 gives "[2, 3]"; length 0 gives "[]".
 */
package util;

import java.util.Collection;
import kotlin.jvm.internal.Intrinsics;

public abstract class ArrayFormattingKt {
    public static final String arrayToString(Object[] array, int offset, int length, Collection<?> collection) {
        StringBuilder sb = new StringBuilder(length * 3 + 2);
        sb.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object obj = array[offset + i];
            if (obj == collection) {
                sb.append("(this Collection)");
            } else {
                sb.append(obj);
            }
        }
        sb.append("]");
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }
}
