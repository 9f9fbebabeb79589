/*
 * Combines Closeable, a lifecycle observer and an optional module API. Its close declares no
 * checked exception, so implementations cannot throw IOException from it.
 */
package transition;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.OptionalModuleApi;

import java.io.Closeable;

// Closed automatically when the observed lifecycle is destroyed.
public interface LifecycleCloseable extends Closeable, LifecycleObserver, OptionalModuleApi {
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
