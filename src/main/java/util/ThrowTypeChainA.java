/*
 * When the class is initialized (for example on the first read of INSTANCE), it registers one
 * nested bind/chain structure with SqlFormat. The three Class variables all hold
 * ThrowableKind.class; ArityFunction(1) sits innermost, and the chain counts run 2 then 3 outward.
 */
package util;

import app.handlers.ThrowHandler;
import app.sql.SqlFormat;

public final class ThrowTypeChainA implements ThrowHandler {
    public static final ThrowTypeChainA INSTANCE = new ThrowTypeChainA();

    static {
        Class<ThrowableKind> one = ThrowableKind.class;
        Class<ThrowableKind> two = ThrowableKind.class;
        Class<ThrowableKind> three = ThrowableKind.class;

        SqlFormat.register(
                SqlFormat.bind(one,
                        SqlFormat.chain(SqlFormat.bind(two,
                                SqlFormat.chain(SqlFormat.bind(three,
                                        new ArityFunction(1)), 2)), 3)));
    }

    /**
     * Ignores its second argument and throws what SqlFormat.toThrowable builds from value, so it
     * never returns normally.
     */
    @Override
    public final void handle(Object value, Object unused) {
        throw SqlFormat.toThrowable(value);
    }
}
