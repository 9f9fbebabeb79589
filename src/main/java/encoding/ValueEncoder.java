package encoding;

/** Stands for firebase-encoders ObjectEncoder with the signature R8 trimmed it to. */
public interface ValueEncoder {
    void encode(Object value, Object context);
}
