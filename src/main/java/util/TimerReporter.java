package util;

/** What R8 left of LatencyTimer's discarded String.format(...) report: nothing to do. */
final class TimerReporter {
    private TimerReporter() {
    }

    /**
     * No side effects, so calls to it can be added or removed freely.
     */
    static void report() {
    }
}
