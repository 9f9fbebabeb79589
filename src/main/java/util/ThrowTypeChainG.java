/*
 * Registers a nested bind/chain structure with SqlFormat once, when the class is initialized, for
 * example on the first read of INSTANCE, and then works as a handler that never returns normally.
 */
package util;

import app.handlers.ThrowHandler;
import app.sql.SqlFormat;

public final class ThrowTypeChainG implements ThrowHandler {
    public static final ThrowTypeChainG INSTANCE = new ThrowTypeChainG();

    static {
        Class<ThrowableKind> first = ThrowableKind.class;
        Class<ThrowableKind> second = ThrowableKind.class;
        Class<ThrowableKind> third = ThrowableKind.class;
        Class<ThrowableKind> fourth = ThrowableKind.class;

        // The names run from fourth outward to first inward, but all four hold
        // ThrowableKind.class, so their order does not change what is registered. ArityFunction(1)
        // is innermost, with chain counts 2, 3 and 4 moving outward.
        SqlFormat.register(SqlFormat.bind(
                fourth,
                SqlFormat.chain(
                        SqlFormat.bind(
                                third,
                                SqlFormat.chain(
                                        SqlFormat.bind(
                                                second,
                                                SqlFormat.chain(
                                                        SqlFormat.bind(first, new ArityFunction(1)),
                                                        2
                                                )
                                        ),
                                        3
                                )
                        ),
                        4
                )
        ));
    }

    /**
     * Ignores the second argument and throws the Throwable that SqlFormat.toThrowable builds from
     * value.
     */
    @Override
    public final void handle(Object value, Object unused) {
        throw SqlFormat.toThrowable(value);
    }
}
