package util;

/** Stands for ML Kit's shaded Guava RegularImmutableList: the first size entries of the array; O is the empty one. */
public final class S4 extends O4 {
    /**
     * Shared empty instance with size 0 and no entries.
     */
    public static final S4 O = new S4(0, new Object[0]);

    /**
     * size may be smaller than items.length; entries past size are not part of the list.
     */
    public final int size;
    public final Object[] items;

    public S4(int size, Object[] items) {
        this.size = size;
        this.items = items;
    }
}
