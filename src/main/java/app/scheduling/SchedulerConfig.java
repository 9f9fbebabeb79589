/*
 * Holds a clock and a map from Priority to per-priority settings, works out the wait before a
 * retry from them, and defines equality and hashing over both fields.
 */
package app.scheduling;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;

import java.util.HashMap;

public final class SchedulerConfig {

    public final Clock clock;
    public final HashMap values;

    public SchedulerConfig(Clock clock, HashMap values) {
        this.clock = clock;
        this.values = values;
    }

    /**
     * Delay before the next attempt: grows with the attempt number, is at least the time left
     * until the given timestamp and at most the configured maximum for the priority.
     */
    public final long getScheduleDelay(Priority priority, long timestamp, int attempt) {
        long remaining = timestamp - this.clock.getTime();
        // A priority missing from the map gives null here and a NullPointerException on the next
        // line.
        U0.c_2 configValue = (U0.c_2) this.values.get(priority);
        long delta = configValue.a;
        long base = delta > 1 ? delta : 2L;
        int factor = attempt - 1;
        // For attempt 1 the product is 0, whose log is negative infinity. The ratio is then -0.0,
        // the factor clamps to 1, and the delay is delta. With delta 1000 and attempt 2,
        // log(10000)/log(1000) is about 1.33, so 3 × 1000 × 1.33 gives about 4000 before the
        // bounds are applied.
        double log = Math.max(1.0d, Math.log(10000.0d) / Math.log(base * factor));
        return Math.min(Math.max((long) (Math.pow(3.0d, factor) * delta * log), remaining), configValue.b);
    }

    public boolean equals(Object obj) {
        boolean z;
        if (obj != this) {
            if (obj instanceof SchedulerConfig) {
                SchedulerConfig other = (SchedulerConfig) obj;
                if (this.clock.equals(other.clock) && this.values.equals(other.values)) {
                    z = true;
                    return z;
                }
            }
            z = false;
            return z;
        }
        return true;
    }

    public int hashCode() {
        return (this.clock.hashCode() ^ 1000003) * 1000003 ^ this.values.hashCode();
    }

    public String toString() {
        return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
    }
}
