/*
 * On class initialization it registers a five-level bind/chain structure with SqlFormat; handle
 * then never returns normally.
 */
package util;

import app.handlers.ThrowHandler;
import app.sql.SqlFormat;

public final class ThrowTypeChainH implements ThrowHandler {
    public static final ThrowTypeChainH INSTANCE = new ThrowTypeChainH();

    static {
        Class<ThrowableKind> a = ThrowableKind.class;
        Class<ThrowableKind> b = ThrowableKind.class;
        Class<ThrowableKind> fourth = ThrowableKind.class;
        Class<ThrowableKind> fifth = ThrowableKind.class;

        // The outermost bind uses ThrowableKind.class directly, the same object the variables
        // hold. From the inside out the chain counts are 2, 4, 5 and 6, with ArityFunction(1)
        // innermost.
        SqlFormat.register(
                SqlFormat.bind(ThrowableKind.class,
                        SqlFormat.chain(SqlFormat.bind(fifth,
                                SqlFormat.chain(SqlFormat.bind(fourth,
                                        SqlFormat.chain(SqlFormat.bind(a,
                                                SqlFormat.chain(SqlFormat.bind(b,
                                                        new ArityFunction(1)), 2)), 4)), 5)), 6)));
    }

    /**
     * Second argument unused; throws SqlFormat.toThrowable(value).
     */
    @Override
    public final void handle(Object value, Object unused) {
        throw SqlFormat.toThrowable(value);
    }
}
