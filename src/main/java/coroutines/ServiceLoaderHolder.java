/*
 * Builds, once at class initialization, a static list holding one AndroidExceptionPreHandler, read
 * from its iterator through a ConstrainedOnceSequence.
 */
package coroutines;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;

public abstract class ServiceLoaderHolder {
    public static final List services;

    static {
        Iterator it;
        try {
            it = Arrays.asList(new AndroidExceptionPreHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            // A failure while creating the handler surfaces as ServiceConfigurationError, with the
            // same message and cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        services = SequencesKt.toList(new ConstrainedOnceSequence(SequencesKt.asSequence(it)));
    }
}
