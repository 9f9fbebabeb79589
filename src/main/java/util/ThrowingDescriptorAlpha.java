/*
 * A stateless singleton Dispatch whose dispatch ignores arg and throws whatever
 * SqlFormat.unsupported returns for the receiver.
 */
package util;

import dispatch.Dispatch;
import format.SqlFormat;

public final class ThrowingDescriptorAlpha implements Dispatch {
    public static final ThrowingDescriptorAlpha INSTANCE = new ThrowingDescriptorAlpha();

    @Override // dispatch.Dispatch
    public final void dispatch(Object receiver, Object arg) {
        throw SqlFormat.unsupported(receiver);
    }

    static {
        // Runs at class initialization: registers a Target binding whose slot 2 holds another
        // Target binding of Rule(1).
        SqlFormat.register(SqlFormat.bind(Target.class,
                SqlFormat.slot(SqlFormat.bind(Target.class, new Rule(1)), 2)));
    }
}
