/*
 * Singleton ValueEncoder whose encode always throws what SqlFormat.unsupported builds. Its static
 * block builds a one-level EncodedField description.
 */
package util;

import encoding.ValueEncoder;
import format.SqlFormat;

public final class ClearPairingJob implements ValueEncoder {
    public static final ClearPairingJob INSTANCE = new ClearPairingJob();

    @Override
    public final void encode(Object collectionA, Object collectionB) {
        throw SqlFormat.unsupported(collectionA);
    }

    static {
        SqlFormat.build(SqlFormat.forField(EncodedField.class, new ArityFunction(1)));
    }
}
