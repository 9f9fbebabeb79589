package util;

/** Stands for an @Protobuf(tag = n) instance built by the library (R8-merged). */
public final class Rule {
    /**
     * Field number given at construction; it never changes afterwards.
     */
    public final int tag;

    public Rule(int tag) {
        this.tag = tag;
    }
}
