/*
 * Registers a nested bind/chain structure with SqlFormat once, when the class is initialized, and
 * then acts as a handler that never returns normally.
 */
package util;

import app.handlers.ThrowHandler;
import app.sql.SqlFormat;

public final class ThrowTypeChainB implements ThrowHandler {
    public static final ThrowTypeChainB INSTANCE = new ThrowTypeChainB();

    static {
        Class<ThrowableKind> a = ThrowableKind.class;
        Class<ThrowableKind> b = ThrowableKind.class;
        Class<ThrowableKind> c = ThrowableKind.class;
        Class<ThrowableKind> d = ThrowableKind.class;

        // Four binds deep, with ArityFunction(1) innermost and chain counts 2, 3 and 4 from the
        // inside out; a through d are all the same ThrowableKind.class object.
        SqlFormat.register(
                SqlFormat.bind(a,
                        SqlFormat.chain(SqlFormat.bind(b,
                                SqlFormat.chain(
                                        SqlFormat.bind(c,
                                                SqlFormat.chain(
                                                        SqlFormat.bind(d, new ArityFunction(1)),
                                                        2)
                                        ),
                                        3)
                        ), 4)
                )
        );
    }

    /**
     * The second argument is ignored; the Throwable built from value is thrown.
     */
    @Override
    public final void handle(Object value, Object unused) {
        throw SqlFormat.toThrowable(value);
    }
}
