/*
 * Singleton ValueEncoder whose encode always throws what SqlFormat.unsupported builds for its
 * first argument. At class load its static block builds an EncodedField description six levels
 * deep. ArityFunction(1) sits at the core, and each further level adds one wrap with tags 2
 * through 6 in order.
 */
package util;

import encoding.ValueEncoder;
import format.SqlFormat;

public final class UnsupportedAdapterA implements ValueEncoder {
    public static final UnsupportedAdapterA INSTANCE = new UnsupportedAdapterA();

    @Override
    public final void encode(Object collectionA, Object collectionB) {
        throw SqlFormat.unsupported(collectionA);
    }

    static {
        Class<EncodedField> k1 = EncodedField.class;
        Class<EncodedField> k2 = EncodedField.class;
        Class<EncodedField> k3 = EncodedField.class;
        Class<EncodedField> k4 = EncodedField.class;
        Class<EncodedField> k5 = EncodedField.class;
        SqlFormat.build(SqlFormat.forField(EncodedField.class, SqlFormat.withTag(SqlFormat.forField(k5, SqlFormat.withTag(SqlFormat.forField(k4, SqlFormat.withTag(SqlFormat.forField(k3, SqlFormat.withTag(SqlFormat.forField(k2, SqlFormat.withTag(SqlFormat.forField(k1, new ArityFunction(1)), 2)), 3)), 4)), 5)), 6)));
    }
}
