/*
 * Outcome of one catalog sync: a success flag, a 401 flag, an offline flag, an error code and the
 * count of imported parts, with value equality and a readable string.
 */
package app.parts;

import kotlin.jvm.internal.Intrinsics;

public final class SyncResult2 {
public final boolean ok;
public final boolean unauthorized;
public final boolean offline;
public final String error;
public final int parts;
/**
 * Bits of $mask replace arguments with defaults: 2 sets unauthorized to false, 4 sets offline to
 * false, 8 sets error to null and 16 sets parts to 0; ok is always taken as passed. Example:
 * SyncCatalogTask's success uses 14, which keeps only ok and parts, and its generic failure uses
 * 22, which keeps ok and error.
 */
public SyncResult2(boolean ok, boolean unauthorized, boolean offline, String error, int parts, int $mask) {
    boolean unauthorized2;
    boolean offline2 = false;
    String error2;
    int parts2;
    if (($mask & 2) != 0) {
        unauthorized2 = false;
    } else {
        unauthorized2 = unauthorized;
    }
    if (($mask & 4) == 0) {
        offline2 = offline;
    }
    if (($mask & 8) != 0) {
        error2 = null;
    } else {
        error2 = error;
    }
    if (($mask & 16) != 0) {
        parts2 = 0;
    } else {
        parts2 = parts;
    }
    this.ok = ok;
    this.unauthorized = unauthorized2;
    this.offline = offline2;
    this.error = error2;
    this.parts = parts2;
}

@Override
public final boolean equals(Object other) {
    if (this == other) {
        return true;
    }
    if (!(other instanceof SyncResult2)) {
        return false;
    }
    SyncResult2 that = (SyncResult2) other;
    if (this.ok != that.ok) {
        return false;
    }
    if (this.unauthorized != that.unauthorized) {
        return false;
    }
    if (this.offline != that.offline) {
        return false;
    }
    if (!Intrinsics.areEqual(this.error, that.error)) {
        return false;
    }
    return this.parts == that.parts;
}

@Override
public final int hashCode() {
    // The fields are folded in the same order as equals compares them, with multiplier 31.
    int result = Boolean.hashCode(this.ok) * 31;
    result = (Boolean.hashCode(this.unauthorized) + result) * 31;
    result = (Boolean.hashCode(this.offline) + result) * 31;
    result = (result + (this.error == null ? 0 : this.error.hashCode())) * 31;
    return Integer.hashCode(this.parts) + result;
}

@Override
public final String toString() {
    return "SyncResult(ok=" + this.ok + ", unauthorized=" + this.unauthorized + ", offline=" + this.offline + ", error=" + this.error + ", parts=" + this.parts + ")";
}
}
