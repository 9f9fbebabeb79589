package transition;

import androidx.lifecycle.D_2;
import androidx.lifecycle.m_2;
import androidx.lifecycle.s_2;

import modules.ModuleApi;

import java.io.Closeable;

// Closed automatically when the observed lifecycle is destroyed.
public interface LifecycleCloseable extends Closeable, s_2, ModuleApi {
    /**
     * Declares no checked exception, unlike Closeable.close.
     */
    @Override
    @D_2(m_2.ON_DESTROY)
    void close();
}
