package app.handlers;

/** Stands for firebase-encoders ObjectEncoder with the signature R8 trimmed it to. */
public interface ThrowHandler {
    void handle(Object value, Object context);
}
