/*
 * On class initialization it registers a single bind of ThrowableKind.class to ArityFunction(1),
 * with no chain; handle always throws the result of SqlFormat.toThrowable(value).
 */
package util;

import app.handlers.ThrowHandler;
import app.sql.SqlFormat;

public final class ThrowTypeChainF implements ThrowHandler {
    public static final ThrowTypeChainF INSTANCE = new ThrowTypeChainF();

    static {
        SqlFormat.register(
                SqlFormat.bind(ThrowableKind.class,
                        new ArityFunction(1)));
    }

    @Override
    public final void handle(Object value, Object unused) {
        throw SqlFormat.toThrowable(value);
    }
}
