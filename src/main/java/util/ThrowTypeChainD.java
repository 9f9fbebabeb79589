/*
 * On class initialization it registers the same ThrowableKind.class bound twice, with
 * ArityFunction(1) innermost and one chain with count 2.
 */
package util;

import app.handlers.ThrowHandler;
import app.sql.SqlFormat;

public final class ThrowTypeChainD implements ThrowHandler {
    public static final ThrowTypeChainD INSTANCE = new ThrowTypeChainD();

    static {
        Class<ThrowableKind> thowable = ThrowableKind.class;

        SqlFormat.register(
                SqlFormat.bind(thowable,
                        SqlFormat.chain(SqlFormat.bind(thowable,
                                new ArityFunction(1)), 2)));
    }

    /**
     * param is unused; the method never returns normally.
     */
    @Override
    public final void handle(Object value, Object param) {
        throw SqlFormat.toThrowable(value);
    }
}
