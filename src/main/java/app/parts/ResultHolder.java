package app.parts;

/**
 * Immutable holder for a single dispatcher result.
 */
public final class ResultHolder {
    public final ActionDispatcher result;

    public ResultHolder(ActionDispatcher visible) {
        this.result = visible;
    }
}
