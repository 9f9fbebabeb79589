/*
 * Adapts a callback into a coroutine resume: the ML Kit Text it receives resumes the stored
 * continuation, and it then returns Unit.
 */
package app.parts;

import kotlin.Unit;
import com.google.mlkit.vision.text.Text;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CancellableContinuation;

public final class ResultForwarder implements Function1 {
    public final CancellableContinuation sink;

    public ResultForwarder(CancellableContinuation sink) {
        this.sink = sink;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Text argument fails with ClassCastException before the continuation is touched.
        Text result = (Text) obj;
        this.sink.resumeWith(result);
        return Unit.INSTANCE;
    }
}
