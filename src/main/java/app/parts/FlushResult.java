/*
 * Immutable value of two counts, sent and failed, and two flags, offline and unauthorized, with
 * equality and hashing over all four fields.
 */
package app.parts;

public final class FlushResult {
    public final int sent;
    public final int failed;
    public final boolean offline;
    public final boolean unauthorized;

    public FlushResult(int sent, int failed, boolean offline, boolean unauthorized) {
        this.sent = sent;
        this.failed = failed;
        this.offline = offline;
        this.unauthorized = unauthorized;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlushResult)) {
            return false;
        }
        FlushResult flushResult = (FlushResult) obj;
        if (sent != flushResult.sent) {
            return false;
        }
        if (failed != flushResult.failed) {
            return false;
        }
        if (offline != flushResult.offline) {
            return false;
        }
        return unauthorized == flushResult.unauthorized;
    }

    @Override
    public int hashCode() {
        // Folds sent, failed, offline and unauthorized in that order, multiplying by 31 between
        // steps; for sent 1, failed 0 and both flags false it gives ((31*31 + 1237)*31) + 1237 =
        // 69375, since Boolean.hashCode(false) is 1237.
        return Boolean.hashCode(this.unauthorized) + (((Boolean.hashCode(this.offline) + (((Integer.hashCode(this.failed) + (Integer.hashCode(this.sent) * 31)) * 31)) * 31)));
    }

    @Override
    public String toString() {
        return "FlushResult(sent=" + sent + ", failed=" + failed + ", offline=" + offline + ", unauthorized=" + unauthorized + ")";
    }
}
