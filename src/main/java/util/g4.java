package util;

/**
 * Stands for ML Kit's obfuscated system-info builder of a logging event: app name and version (a, b),
 * calling method (c), options label (d), ML Kit version (e), flag g, event count i, API level j and the
 * language tags k.
 */
public final class g4 {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    /**
     * Boxed types, so an unset flag or count stays null rather than false or zero.
     */
    public Boolean g;
    public Integer i;
    public Object j;
    public S4 k;
}
