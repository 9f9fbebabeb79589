/*
 * On class initialization it registers with SqlFormat three binds of ThrowableKind.class, with
 * ArityFunction(1) innermost and chain counts 2 then 3 outward; ref, ref2 and ref3 are the same
 * object.
 */
package util;

import app.handlers.ThrowHandler;
import app.sql.SqlFormat;

public final class ThrowTypeChainE implements ThrowHandler {
    public static final ThrowTypeChainE INSTANCE = new ThrowTypeChainE();

    static {
        Class<ThrowableKind> ref = ThrowableKind.class;
        Class<ThrowableKind> ref2 = ThrowableKind.class;
        Class<ThrowableKind> ref3 = ThrowableKind.class;

        SqlFormat.register(
                SqlFormat.bind(ref,
                        SqlFormat.chain(SqlFormat.bind(ref2,
                                SqlFormat.chain(SqlFormat.bind(ref3,
                                        new ArityFunction(1)), 2)), 3)));
    }

    /**
     * param is ignored; the method throws what SqlFormat.toThrowable builds from value and never
     * returns normally.
     */
    @Override
    public final void handle(Object value, Object param) {
        throw SqlFormat.toThrowable(value);
    }
}
