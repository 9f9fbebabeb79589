package util;

import androidx.arch.core.util.Function;

import java.util.AbstractList;
import java.util.List;

/** Stands for the shaded Guava Lists.transform ML Kit uses: a live mapped view of a list. */
public final class ListMapping {
    private ListMapping() {
    }

    /**
     * The view is live: later changes to from show through, and function runs again on every get,
     * with no caching.
     */
    public static AbstractList map(final List from, final Function function) {
        return new AbstractList() {
            @Override
            public Object get(int index) {
                // AbstractList rejects set, add and remove, so the view can only be read.
                return function.apply(from.get(index));
            }

            @Override
            public int size() {
                return from.size();
            }
        };
    }
}
