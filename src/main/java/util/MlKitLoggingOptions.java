/*
 * Stateless options value: all instances compare equal, share one fixed hash code and print the
 * same fixed text.
 */
package util;

public final class MlKitLoggingOptions implements RalriVoConfig {
    public boolean equals(Object obj) {
        return obj == this || (obj instanceof MlKitLoggingOptions);
    }

    public int hashCode() {
        return 1269983555;
    }

    public final String toString() {
        return "MLKitLoggingOptions{libraryName=vision-common, enableFirelog=true, firelogEventType=1}";
    }
}
