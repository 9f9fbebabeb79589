/*
 * Singleton Encoder whose apply always throws the result of SqlFormat.failure on its first
 * argument.
 */
package util;

import encoding.Encoder;
import support.SqlFormat;

public final class ThrowingAccessorC
        implements Encoder {
    public static final ThrowingAccessorC INSTANCE;

    @Override
    public void apply(Object object, Object object2) {
        throw SqlFormat.failure(object);
    }

    static {
        INSTANCE = new ThrowingAccessorC();
        // Class loading runs this nested attach and index chain once, innermost first, with
        // indices 2 then 3.
        SqlFormat.finish(SqlFormat.attach(FieldTag.class, SqlFormat.index(SqlFormat.attach(FieldTag.class, SqlFormat.index(SqlFormat.attach(FieldTag.class, new ArityFunction(1)), 2)), 3)));
    }
}
