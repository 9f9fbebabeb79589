/*
 * Singleton Encoder whose apply always throws what SqlFormat.failure returns for its first
 * argument.
 */
package util;

import encoding.Encoder;
import support.SqlFormat;

public final class ThrowingAccessorB
        implements Encoder {
    public static final ThrowingAccessorB INSTANCE;

    @Override
    public void apply(Object object, Object object2) {
        throw SqlFormat.failure(object);
    }

    static {
        INSTANCE = new ThrowingAccessorB();
        // Class loading runs this shorter chain once: one attach, index 2, a second attach, then
        // finish.
        SqlFormat.finish(SqlFormat.attach(FieldTag.class, SqlFormat.index(SqlFormat.attach(FieldTag.class, new ArityFunction(1)), 2)));
    }
}
