/*
 * A LatencyTimer whose start2, record, recordSince and close do nothing; close never throws, so
 * NO_OP can be passed wherever timing should be off.
 */
package util;

public final class NoOpTimer extends LatencyTimer {

    public static final NoOpTimer NO_OP = new NoOpTimer("unusedTag");

    public NoOpTimer(String str) {
        super(str);
    }

    @Override
    public void close() {
    }

    @Override
    public void record(long j) {
    }

    @Override
    public void recordSince(long j) {
    }

    @Override
    public void start2() {
    }
}
