/*
 * On class initialization it registers with SqlFormat three binds of ThrowableKind.class, with
 * ArityFunction(1) innermost and chain counts 2 then 3 outward; first, second and third are the
 * same class object.
 */
package util;

import app.handlers.ThrowHandler;
import app.sql.SqlFormat;

public final class ThrowTypeChainC implements ThrowHandler {
    public static final ThrowTypeChainC INSTANCE = new ThrowTypeChainC();

    static {
        Class<ThrowableKind> first = ThrowableKind.class;
        Class<ThrowableKind> second = ThrowableKind.class;
        Class<ThrowableKind> third = ThrowableKind.class;

        SqlFormat.register(SqlFormat.bind(
                first,
                SqlFormat.chain(
                        SqlFormat.bind(
                                second,
                                SqlFormat.chain(
                                        SqlFormat.bind(third, new ArityFunction(1)),
                                        2
                                )
                        ),
                        3
                )
        ));
    }

    /**
     * Ignores its second argument and always throws the result of SqlFormat.toThrowable(value), so
     * callers never see a normal return.
     */
    @Override
    public final void handle(Object value, Object unused) {
        throw SqlFormat.toThrowable(value);
    }
}
