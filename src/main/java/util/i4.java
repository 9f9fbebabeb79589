package util;

/** Stands for ML Kit's obfuscated logging options: d is the label. */
public final class i4 {
    /**
     * Null until set, so readers must allow for a missing label.
     */
    public String d;
}
