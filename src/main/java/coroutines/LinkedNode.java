/*
 * Gives subclasses a node with atomically updated next and prev links. next may hold the
 * Symbols.closed marker, and a closed or null next counts as no successor. remove searches back
 * over prev links past nodes whose isRemoved is true, and forward to the first live successor. It
 * then splices the two: a compare-and-set on the successor's prev, then a plain set on the
 * predecessor's next. If either end proves removed after the splice, the search restarts.
 */
package coroutines;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// Node of a lock-free doubly-linked list with a volatile prev link and a next link that may be closed.
public abstract class LinkedNode {
    private volatile Object _next$volatile;
    private volatile Object _prev$volatile;
    public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "_next$volatile");
    public static final AtomicReferenceFieldUpdater prevUpdater = AtomicReferenceFieldUpdater.newUpdater(LinkedNode.class, Object.class, "_prev$volatile");

    public abstract boolean isRemoved();

    public LinkedNode(LinkedNode prev) {
        super();
        this._prev$volatile = prev;
    }

    // Unlinks removed nodes around this one by joining the nearest live neighbours.
    public final void remove() {
        AtomicReferenceFieldUpdater next = LinkedNode.nextUpdater;
        Object nextValue = next.get(this);
        kotlinx.coroutines.internal.Symbol closed = Symbols.closed;
        // A node without a successor is left in place, and remove returns without touching any
        // link.
        if ((nextValue == closed ? null : (LinkedNode) nextValue) == null) {
            return;
        }
        outer: while (true) {
            AtomicReferenceFieldUpdater prev = LinkedNode.prevUpdater;
            LinkedNode alivePrev;
            // alivePrev ends as null when every node behind this one is removed or there is none.
            for (alivePrev = (LinkedNode) prev.get(this); alivePrev != null && alivePrev.isRemoved(); alivePrev = (LinkedNode) prev.get(alivePrev)) {
            }
            Object nextObject = next.get(this);
            LinkedNode aliveNext;
            if (nextObject == closed) {
                aliveNext = null;
            } else {
                aliveNext = (LinkedNode) nextObject;
            }
            LinkedNode following;
            // The forward walk stops at the first node that is not removed, or at a removed node
            // with no successor, so aliveNext can itself be removed.
            for (; aliveNext.isRemoved(); aliveNext = following) {
                Object followingObject = next.get(aliveNext);
                if (followingObject == closed) {
                    following = null;
                } else {
                    following = (LinkedNode) followingObject;
                }
                if (following == null) {
                    break;
                }
            }
            while (true) {
                Object currentPrev = prev.get(aliveNext);
                // A successor whose prev is currently null keeps null; otherwise its prev is
                // pointed at alivePrev.
                LinkedNode newPrev = (LinkedNode) currentPrev == null ? null : alivePrev;
                do {
                    if (prev.compareAndSet(aliveNext, currentPrev, newPrev)) {
                        if (alivePrev != null) {
                            // The predecessor's next is written only after the prev
                            // compare-and-set has succeeded.
                            next.set(alivePrev, aliveNext);
                        }
                        // Two cases make the outer loop recompute both ends after splicing: a
                        // removed aliveNext that now has a successor, or a predecessor removed
                        // concurrently.
                        if (aliveNext.isRemoved()) {
                            Object afterNext = next.get(aliveNext);
                            if ((afterNext == closed ? null : (LinkedNode) afterNext) != null) {
                                continue outer;
                            }
                        }
                        if (alivePrev != null && alivePrev.isRemoved()) {
                            continue outer;
                        }
                        return;
                    }
                } while (prev.get(aliveNext) == currentPrev);
            }
        }
    }
}
