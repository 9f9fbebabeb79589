/*
 * On class initialization it registers ThrowableKind.class bound twice, with ArityFunction(1)
 * innermost and one chain with count 2; handle always throws SqlFormat.toThrowable(value).
 */
package util;

import app.handlers.ThrowHandler;
import app.sql.SqlFormat;

public final class ThrowTypeChainJ implements ThrowHandler {
    public static final ThrowTypeChainJ INSTANCE = new ThrowTypeChainJ();

    static {
        Class<ThrowableKind> a = ThrowableKind.class;
        SqlFormat.register(
                SqlFormat.bind(a,
                        SqlFormat.chain(SqlFormat.bind(a, new ArityFunction(1)), 2)));
    }

    @Override
    public final void handle(Object value, Object unused) {
        throw SqlFormat.toThrowable(value);
    }
}
