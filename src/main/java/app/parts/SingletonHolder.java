/*
 * Exposes two separate instances, each created once when the class loads.
 */
package app.parts;

/** Two distinct shared instances. */
public final class SingletonHolder extends TransactionResult {
    public static final SingletonHolder first = new SingletonHolder();
    public static final SingletonHolder second = new SingletonHolder();
}
