package encoding;

/** Stands for firebase-encoders ObjectEncoder with the signature R8 trimmed it to. */
public interface Encoder {
    void apply(Object value, Object context);
}
