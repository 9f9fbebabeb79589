/*
 * Immutable outbox row: what is to be sent and for which session, its status string, last error,
 * attempt count, creation time and result JSON. ItemsAdapter reads title, status, error and
 * createdAt to draw a row. OutboxItemClickListener uses id to update the matching database row.
 * equals, hashCode and toString cover all ten fields.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

public final class OutboxItem {
    public final int attempts;
    /**
     * Epoch milliseconds, since ItemsAdapter measures the age against System.currentTimeMillis().
     */
    public final long createdAt;
    /**
     * error and resultJson may be null, and hashCode counts them as 0; the other string fields are
     * dereferenced directly there and must be non-null.
     */
    public final String error;
    public final long id;
    public final String kind;
    public final String payload;
    public final String resultJson;
    public final String sessionId;
    /**
     * The status values this code compares against are PENDING, FAILED and DONE.
     */
    public final String status;
    public final String title;

    public OutboxItem(long id, String kind, String sessionId, String title, String payload, String status, String error, int attempts, long createdAt, String resultJson) {
        this.id = id;
        this.kind = kind;
        this.sessionId = sessionId;
        this.title = title;
        this.payload = payload;
        this.status = status;
        this.error = error;
        this.attempts = attempts;
        this.createdAt = createdAt;
        this.resultJson = resultJson;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OutboxItem)) {
            return false;
        }
        OutboxItem outboxItem = (OutboxItem) obj;
        return this.id == outboxItem.id && Intrinsics.areEqual(this.kind, outboxItem.kind) && Intrinsics.areEqual(this.sessionId, outboxItem.sessionId) && Intrinsics.areEqual(this.title, outboxItem.title) && Intrinsics.areEqual(this.payload, outboxItem.payload) && Intrinsics.areEqual(this.status, outboxItem.status) && Intrinsics.areEqual(this.error, outboxItem.error) && this.attempts == outboxItem.attempts && this.createdAt == outboxItem.createdAt && Intrinsics.areEqual(this.resultJson, outboxItem.resultJson);
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the same order equals compares them, each step multiplying the
        // running value by 31 before adding the next field's hash; id contributes
        // Long.hashCode(id), that is (int)(id ^ (id >>> 32)).
        int updated = (((((((((Long.hashCode(this.id) * 31 + this.kind.hashCode()) * 31) + this.sessionId.hashCode()) * 31 + this.title.hashCode()) * 31) + this.payload.hashCode()) * 31) + this.status.hashCode()) * 31);
        String errorText = this.error;
        // A null error adds 0 before the next multiply, matching areEqual treating two nulls as
        // equal.
        int hashCode = (updated + (errorText == null ? 0 : errorText.hashCode())) * 31;
        int result = (Integer.hashCode(this.attempts) + hashCode) * 31;
        int result2 = (result + Long.hashCode(this.createdAt)) * 31;
        String json = this.resultJson;
        return result2 + (json != null ? json.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("OutboxItem(id=");
        sb.append(this.id);
        sb.append(", kind=");
        sb.append(this.kind);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", payload=");
        sb.append(this.payload);
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", error=");
        sb.append(this.error);
        sb.append(", attempts=");
        sb.append(this.attempts);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", resultJson=");
        return sb.append(this.resultJson).append(")").toString();
    }
}
