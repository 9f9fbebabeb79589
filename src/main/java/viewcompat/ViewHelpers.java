package viewcompat;

import java.util.WeakHashMap;

/** R8 leftover: a read of ViewCompat's static view map, kept only to load the class. */
public final class ViewHelpers {
    /**
     * Weak keys, so views held in this map can still be garbage collected.
     */
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewHelpers() {
    }
}
