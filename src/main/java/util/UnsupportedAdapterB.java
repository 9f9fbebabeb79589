/*
 * Singleton ValueEncoder whose encode always throws what SqlFormat.unsupported builds. Its static
 * block builds an EncodedField description three levels deep, with tags 2 and 3 around
 * ArityFunction(1).
 */
package util;

import encoding.ValueEncoder;
import format.SqlFormat;

public final class UnsupportedAdapterB implements ValueEncoder {
    public static final UnsupportedAdapterB INSTANCE = new UnsupportedAdapterB();

    @Override
    public final void encode(Object collectionA, Object collectionB) {
        throw SqlFormat.unsupported(collectionA);
    }

    static {
        Class<EncodedField> k1 = EncodedField.class;
        Class<EncodedField> k2 = EncodedField.class;
        SqlFormat.build(SqlFormat.forField(EncodedField.class, SqlFormat.withTag(SqlFormat.forField(k2, SqlFormat.withTag(SqlFormat.forField(k1, new ArityFunction(1)), 2)), 3)));
    }
}
