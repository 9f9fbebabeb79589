/*
 * Collects timing samples in microseconds (elapsedRealtimeNanos divided by 1000), despite the
 * Nanos field names. start2 marks a start, close records the time elapsed since it, and record
 * folds each sample into count, min and max. Every 50th sample calls TimerReporter.report(). The
 * statistics reset after 500 samples, or when one second or more passes between samples.
 */
package util;

import android.os.SystemClock;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Locale;

public class LatencyTimer implements Closeable {
    private static final int OPERATIONS_IN_BATCH = 50; // 50
    private static final int BATCHES_IN_PERIOD = 10; // 10
    private static final int CLEAR_PERIOD_MICROS = 1_000_000; // 1 секунда
    public static final HashMap registry;

    /**
     * 0 means no start is set. close refuses to run on 0, and every reset in record sets it back
     * to 0, so start2 must run again after a reset.
     */
    public long startNanos;
    public long maxValue;
    public long lastNanos;
    public long minValue;
    public int count;

    static {
        registry = new HashMap<>();
    }

    public LatencyTimer(String tag) {
        minValue = Integer.MAX_VALUE;
        maxValue = Integer.MIN_VALUE;
    }

    public void start2() {
        startNanos = SystemClock.elapsedRealtimeNanos() / 1000;
    }

    /**
     * tag is the sample value itself, compared as a long for min and max.
     */
    public void record(long tag) {
        // проверка и очистка счётчика
        long currNanos = SystemClock.elapsedRealtimeNanos() / 1000;
        // lastNanos is 0 only before the first sample, so the first sample skips the idle check.
        if (lastNanos != 0) {
            if (currNanos - lastNanos >= CLEAR_PERIOD_MICROS) {
                count = 0;
                startNanos = 0;
                minValue = Integer.MAX_VALUE;
                maxValue = Integer.MIN_VALUE;
            }
        }
        lastNanos = currNanos;

        // работа счётчика
        count++;
        minValue = Math.min(minValue, tag);
        maxValue = Math.max(maxValue, tag);
        // Samples 50, 100 and so on up to 500 each trigger a report.
        if ((count % OPERATIONS_IN_BATCH) == 0) {
            Locale locale = Locale.US;
            TimerReporter.report();
        }
        // At 500 (50 × 10) the report above has already run; the state then clears so the next
        // sample starts a new period.
        if ((count % (OPERATIONS_IN_BATCH * BATCHES_IN_PERIOD)) == 0) {
            count = 0;
            startNanos = 0;
            minValue = Integer.MAX_VALUE;
            maxValue = Integer.MIN_VALUE;
        }
    }

    /**
     * Throws IllegalStateException unless start2 has run since the last reset.
     */
    @Override
    public void close() {
        if (startNanos == 0) {
            throw new IllegalStateException("Did you forget to call start()?");
        }

        recordSince(startNanos);
    }

    /**
     * tag is a start time in the same microsecond units; the difference becomes the sample.
     */
    public void recordSince(long tag) {
        long elapsedNanos = SystemClock.elapsedRealtimeNanos() / 1000;
        record(elapsedNanos - tag);
    }
}
