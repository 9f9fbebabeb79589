package coroutines;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class ServiceLoaderHolder {
    public static final List services;

    static {
        Iterator it;
        try {
            // Any failure building the iterator becomes ServiceConfigurationError, failing class
            // initialization.
            it = Arrays.asList(new q3.b[]{new q3.b()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        i3.g_2.e(it, "<this>");
        n3.c_2 sequenceWrapper = new n3.c_2(it);
        services = n3.f.a(new n3.a_2(sequenceWrapper));
    }
}
