/*
 * Pairs an origin string with a token string and gives them value equality. Two payloads are equal
 * when both fields are equal, with nulls compared through Objects.equals.
 */
package app.parts;

public final class QrPayload {
    public final String origin;
    public final String token;

    public QrPayload(String origin, String token) {
        this.origin = origin;
        this.token = token;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QrPayload)) {
            return false;
        }
        QrPayload qrPayload = (QrPayload) obj;
        if (!java.util.Objects.equals(this.origin, qrPayload.origin)) {
            return false;
        }
        if (!java.util.Objects.equals(this.token, qrPayload.token)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Example: origin "a" and token "b" give 97 * 31 + 98 = 3105, so equal payloads hash
        // alike.
        return this.token.hashCode() + (this.origin.hashCode() * 31);
    }

    public final String toString() {
        return "QrPayload(origin=" + this.origin + ", token=" + this.token + ')';
    }
}
