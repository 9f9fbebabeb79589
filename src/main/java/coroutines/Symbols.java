package coroutines;

import kotlinx.coroutines.internal.AtomicKt;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;

import kotlin.coroutines.CoroutineContext;

/**
 * The kotlinx.coroutines internal markers and thread-context calls these copies use. CLOSED and
 * UNDEFINED are private in the library, so these copies get markers of their own.
 */
public final class Symbols {
    public static final Symbol undecided = (Symbol) AtomicKt.NO_DECISION;
    public static final Symbol closed = new Symbol("CLOSED");
    public static final Symbol unset = new Symbol("UNDEFINED");

    private Symbols() {
    }

    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        return ThreadContextKt.updateThreadContext(context, countOrElement);
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
        ThreadContextKt.restoreThreadContext(context, oldState);
    }
}
