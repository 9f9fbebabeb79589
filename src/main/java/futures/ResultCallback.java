/*
 * Callback with one method for a value and one for a Throwable.
 */
package futures;

public interface ResultCallback {
    void onSuccess(Object value);

    void onFailure(Throwable t);
}
