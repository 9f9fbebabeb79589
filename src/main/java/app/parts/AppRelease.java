/*
 * Immutable value describing an app release: version code and name, notes, size, SHA-256 text,
 * download URL and whether the release is mandatory. equals compares all seven fields, hashCode
 * mixes the same seven so that equal releases hash alike, and toString prints each field by name.
 */
package app.parts;

import hashing.SqlFormat;
import kotlin.jvm.internal.Intrinsics;

public final class AppRelease {
    public final int versionCode;
    public final String versionName;
    public final String notes;
    public final long size;
    public final String sha256;
    public final String url;
    public final boolean mandatory;

    public AppRelease(int versionCode,
                      String versionName,
                      String notes,
                      long size,
                      String sha256,
                      String url,
                      boolean mandatory) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.notes = notes;
        this.size = size;
        this.sha256 = sha256;
        this.url = url;
        this.mandatory = mandatory;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppRelease)) {
            return false;
        }
        AppRelease other = (AppRelease) obj;
        if (versionCode != other.versionCode) {
            return false;
        }
        if (!Intrinsics.areEqual(versionName, other.versionName)) {
            return false;
        }
        if (!Intrinsics.areEqual(notes, other.notes)) {
            return false;
        }
        if (size != other.size) {
            return false;
        }
        if (!Intrinsics.areEqual(sha256, other.sha256)) {
            return false;
        }
        if (!Intrinsics.areEqual(url, other.url)) {
            return false;
        }
        return mandatory == other.mandatory;
    }

    @Override
    public final int hashCode() {
        // Feeds each field with factor 31 into the SqlFormat helpers, in the same order as equals,
        // starting from versionCode and adding mandatory last; any change here must keep equal
        // objects hashing equally.
        int head = SqlFormat.combine(SqlFormat.combine(Integer.hashCode(versionCode) * 31, 31, versionName), 31, notes);
        int tail = SqlFormat.combine(SqlFormat.combine(SqlFormat.combineLong(size, head, 31), 31, sha256), 31, url);
        return Boolean.hashCode(mandatory) + tail;
    }

    @Override
    public final String toString() {
        // Output has the form AppRelease(versionCode=3, versionName=1.2, ...), and null fields
        // print as null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AppRelease(versionCode=");
        stringBuilder.append(this.versionCode);
        stringBuilder.append(", versionName=");
        stringBuilder.append(this.versionName);
        stringBuilder.append(", notes=");
        stringBuilder.append(this.notes);
        stringBuilder.append(", size=");
        stringBuilder.append(this.size);
        stringBuilder.append(", sha256=");
        stringBuilder.append(this.sha256);
        stringBuilder.append(", url=");
        stringBuilder.append(this.url);
        stringBuilder.append(", mandatory=");
        stringBuilder.append(this.mandatory);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
