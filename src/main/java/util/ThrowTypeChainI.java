/*
 * On class initialization it registers with SqlFormat four binds of ThrowableKind.class, with
 * ArityFunction(1) innermost and chain counts 2, 3 and 4 outward.
 */
package util;

import app.handlers.ThrowHandler;
import app.sql.SqlFormat;

public final class ThrowTypeChainI implements ThrowHandler {
    public static final ThrowTypeChainI INSTANCE = new ThrowTypeChainI();

    static {
        Class<ThrowableKind> a = ThrowableKind.class;
        Class<ThrowableKind> b = ThrowableKind.class;
        Class<ThrowableKind> c = ThrowableKind.class;
        // Binds use a, c, b, a from the outside in; all three variables are the same class object.
        SqlFormat.register(
                SqlFormat.bind(a,
                        SqlFormat.chain(SqlFormat.bind(c,
                                SqlFormat.chain(SqlFormat.bind(b,
                                        SqlFormat.chain(SqlFormat.bind(a,
                                                new ArityFunction(1)), 2)), 3)), 4)));
    }

    /**
     * Ignores the second argument and never returns normally.
     */
    @Override
    public final void handle(Object value, Object unused) {
        throw SqlFormat.toThrowable(value);
    }
}
