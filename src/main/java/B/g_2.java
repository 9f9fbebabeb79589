package B;

import androidx.core.util.Consumer;

/** R8-merged Runnable; kind 14 hands a result to its callback on the handler's thread (app.transport.DispatchRunnable kind 1). */
public final class g_2 implements Runnable {
    private final Consumer callback;
    private final Object result;

    public g_2(Consumer callback, int kind, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.accept(result);
    }
}
