package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/** The resolver of {@link DelegatingFuture}'s own delegate: keeps the completer as the future's listener. */
public final class DelegateResolver implements CallbackToFutureAdapter.Resolver {
    public final int kind;
    public final DelegatingFuture target;

    public DelegateResolver(int kind, DelegatingFuture target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        target.listener = completer;
        return "FutureChain[" + target + "]";
    }
}
