/*
 * Pairs a continuation with a dispatcher and decides, for each value passed to f, which of three
 * paths to take. It can hand itself to the dispatcher, queue itself on the object returned by
 * j0_2.a(), or run the wrapped continuation at once on the calling thread. A value for which
 * V2.d_2.a yields a Throwable is first wrapped in p3.l_2 with false. The pending state is parked
 * in reusableValue, and l() returns it once and resets the field to Symbols.unset.
 */
package coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import p3.A_2;
import p3.I_2;
import p3.j0_2;

public final class DispatchedContinuationImpl extends A_2 implements b3.d_2, Z2.d_2 {
    public static final AtomicReferenceFieldUpdater reusableUpdater = AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuationImpl.class, Object.class, "_reusableCancellableContinuation$volatile");
    public final b3.c_2 continuation;
    private volatile Object _reusableCancellableContinuation$volatile;
    public final p3.q_2 dispatcher;
    public final Object countOrElement;
    public Object reusableValue;

    public DispatchedContinuationImpl(p3.q_2 dispatcher, b3.c_2 continuation) {
        super(-1);
        this.dispatcher = dispatcher;
        this.continuation = continuation;
        this.reusableValue = Symbols.unset;
        // Computed once, by folding the continuation's context L from 0 with
        // ContextCounter.countOperation. It is passed to updateThreadContext on every direct run.
        this.countOrElement = continuation.L.j(0, ContextCounter.countOperation);
    }

    @Override
    public final void b(Object obj, CancellationException cancellationException) {
        if (obj instanceof p3.m_2) {
            ((p3.m_2) obj).getClass();
            throw null;
        }
    }

    @Override
    public final b3.d_2 c() {
        b3.c_2 delegate = this.continuation;
        // Both branches give the same result: the wrapped continuation, or null when that is null.
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    @Override
    public final Z2.d_2 d() {
        return this;
    }

    @Override
    public final Z2.i_2 e() {
        return this.continuation.L;
    }

    @Override
    public final void f(Object obj) {
        b3.c_2 delegate = this.continuation;
        Z2.i_2 context = delegate.L;
        // A non-null Throwable marks obj as failed. The state that is parked for later runs then
        // carries that exception, while the direct run below still passes the raw obj.
        Throwable exception = V2.d_2.a(obj);
        Object state;
        if (exception == null) {
            state = obj;
        } else {
            state = new p3.l_2(exception, false);
        }
        p3.q_2 currentDispatcher = this.dispatcher;
        // When this check holds, the state is parked and this object goes to the dispatcher's e
        // method with the continuation's context. Nothing runs on the calling thread.
        if (currentDispatcher.f()) {
            this.reusableValue = state;
            this.M = 0;
            currentDispatcher.e(context, this);
        } else {
            I_2 eventLoop = j0_2.a();
            // 4294967296L is 2^32. When the loop's M counter is at or above it, this object is
            // appended to the loop's O queue, which is created on first use, instead of running
            // now.
            if (eventLoop.M >= 4294967296L) {
                this.reusableValue = state;
                this.M = 0;
                W2.f queue = eventLoop.O;
                if (queue == null) {
                    queue = new W2.f();
                    eventLoop.O = queue;
                }
                queue.addLast(this);
            } else {
                // o(true) is paired with m(), which runs after normal completion and also before a
                // throwable from k is rethrown, so the two calls stay balanced.
                eventLoop.o(true);
                try {
                    Z2.i_2 currentContext = delegate.L;
                    // The thread context is switched to countOrElement only around delegate.f, and
                    // the finally block restores it even if f throws.
                    Object oldValue = Symbols.updateThreadContext(currentContext, this.countOrElement);
                    try {
                        delegate.f(obj);
                    } finally {
                        Symbols.restoreThreadContext(currentContext, oldValue);
                    }
                    // Run the queued tasks of the event loop.
                    while (eventLoop.p()) {
                    }
                } catch (Throwable th) {
                    try {
                        // Any throwable from the direct run or from draining the queue goes to k
                        // with null, instead of escaping f.
                        k(th, null);
                    } catch (Throwable th2) {
                        eventLoop.m();
                        throw th2;
                    }
                }
                eventLoop.m();
            }
        }
    }

    @Override
    public final Object l() {
        // A second call without a new store in between returns Symbols.unset.
        Object state = this.reusableValue;
        this.reusableValue = Symbols.unset;
        return state;
    }

    @Override
    public final String toString() {
        return "DispatchedContinuation[" + this.dispatcher + ", " + p3.v_2.l(this.continuation) + ']';
    }
}
