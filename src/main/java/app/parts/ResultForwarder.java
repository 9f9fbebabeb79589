package app.parts;

import V2.Unit;
import h3.Function1;
import p3.f;

/**
 * Adapter that hands each result it receives to the sink and returns Unit.
 */
public final class ResultForwarder implements Function1 {
    public final f sink;

    public ResultForwarder(f sink) {
        this.sink = sink;
    }

    @Override
    public final Object g(Object obj) {
        r2.d_2 result = (r2.d_2) obj;
        this.sink.f(result);
        return Unit.c;
    }
}
