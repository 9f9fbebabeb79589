package dispatch;

/** Stands for firebase-encoders ObjectEncoder with the signature R8 trimmed it to. */
public interface Dispatch {
    void dispatch(Object receiver, Object context);
}
