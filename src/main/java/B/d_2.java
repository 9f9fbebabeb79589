package B;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/** R8-merged critical section; kind 21 is the event store's clean-up (eventStore::cleanUp). */
public final class d_2 implements SynchronizationGuard.CriticalSection<Object> {
    private final Object target;

    public d_2(int kind, Object target) {
        this.target = target;
    }

    @Override
    public Object execute() {
        return ((EventStore) target).cleanUp();
    }
}
