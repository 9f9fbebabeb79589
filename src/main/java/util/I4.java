package util;

import app.ralrivo.v_2;

/**
 * Stands for ML Kit's obfuscated event logger, as app.transport.DispatchRunnable kind 3 uses it: a and
 * b name the app, c takes the finished event, d and f give the ML Kit version, h the API level, and j
 * caches the system language tags.
 */
public abstract class I4 {
    /**
     * Static, so one cached value is shared by every instance and every thread.
     */
    public static S4 j;

    public String a;
    public String b;
    public Sink c;
    public Name d;
    public Value f;
    public Object h;

    /** Where finished events go. */
    public interface Sink {
        void a(v_2 event);
    }

    /** A name read when needed. */
    public interface Name {
        /**
         * Called each time the name is needed, so it can change between events.
         */
        String a();
    }

    /** A value that may be absent: c() tells whether it is there, a() gives it. */
    public interface Value {
        boolean c();

        Object a();
    }
}
