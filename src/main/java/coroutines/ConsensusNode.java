/*
 * Settles one shared outcome for every caller of perform. A caller that sees the undecided marker
 * builds its own Symbol with create and tries to swap it in. Whichever caller stores first wins,
 * and every call, winner or not, passes the stored value to onResolved and returns it.
 */
package coroutines;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// Holds a one-time decision: the first value stored by compare-and-set wins.
public abstract class ConsensusNode extends kotlinx.coroutines.internal.OpDescriptor {
    public static final AtomicReferenceFieldUpdater consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(ConsensusNode.class, Object.class, "_consensus$volatile");
    private volatile Object _consensus$volatile = Symbols.undecided;

    public abstract kotlinx.coroutines.internal.Symbol create(Object operand);

    public abstract void onResolved(Object operand, Object decision);

    @Override
    public final Object perform(Object result) {
        AtomicReferenceFieldUpdater updater = consensusUpdater;
        Object consensus = updater.get(this);
        kotlinx.coroutines.internal.Symbol undecided = Symbols.undecided;
        if (consensus == undecided) {
            // create runs while the field looks undecided, and the field is read again afterwards
            // because another caller may have decided while create was running.
            kotlinx.coroutines.internal.Symbol marker = create(result);
            consensus = updater.get(this);
            if (consensus == undecided) {
                do {
                    if (updater.compareAndSet(this, undecided, marker)) {
                        consensus = marker;
                        onResolved(result, consensus);
                        return consensus;
                    }
                } while (updater.get(this) == undecided);
                consensus = updater.get(this);
            }
        }
        onResolved(result, consensus);
        return consensus;
    }
}
