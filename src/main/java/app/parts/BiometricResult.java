/*
 * Lists the five outcomes that BiometricAuthCallback can report for one prompt.
 */
package app.parts;

public enum BiometricResult {
    Success,
    Cancelled,
    Lockout,
    Unavailable,
    Error
}
