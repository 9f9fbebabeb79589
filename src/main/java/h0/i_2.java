package h0;

import android.os.LocaleList;

/** Stands for AndroidX core's package-private LocaleListPlatformWrapper: a is the wrapped list. */
public final class i_2 {
    public final LocaleList a;

    public i_2(LocaleList localeList) {
        this.a = localeList;
    }
}
