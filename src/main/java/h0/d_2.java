package h0;

import android.content.res.Configuration;
import android.os.LocaleList;

/** Stands for AndroidX core's package-private ConfigurationCompat.Api24Impl: a() reads the configuration's locales. */
public final class d_2 {
    private d_2() {
    }

    public static LocaleList a(Configuration configuration) {
        return configuration.getLocales();
    }
}
