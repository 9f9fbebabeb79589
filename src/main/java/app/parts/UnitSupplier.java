package app.parts;

import V2.Unit;
import h3.Supplier;

/**
 * Supplier that yields Unit and does nothing else.
 */
public final class UnitSupplier implements Supplier {
    @Override
    public final Object getUnit() {
        return Unit.INSTANCE;
    }
}
