/*
 * Receives a chosen quantity for a part and applies it to the session. An existing line takes that
 * quantity as its new value, replacing the old one rather than adding to it. Otherwise, a new line
 * built from the part is inserted at the top of the activity's list. Either way, showAddedToast is
 * then called with the quantity and the part name.
 */
package app.parts;

import kotlin.Unit;
import dz.compos.piecesdz.SessionActivity;
import kotlin.jvm.functions.Function1;

public final class SessionEntryCallback implements Function1 {
    public final CartLine entry;
    public final SessionActivity activity;
    public final PartRecord source;

    public SessionEntryCallback(CartLine cartLine, SessionActivity sessionActivity, PartRecord part) {
        this.entry = cartLine;
        this.activity = sessionActivity;
        this.source = part;
    }

    @Override
    public final Object invoke(Object value) {
        CartLine line;
        PartRecord part = this.source;
        String name = part.name;
        int itemQuantity = ((Integer) value).intValue();
        if (this.entry != null) {
            line = this.entry;
            int i = SessionActivity.DEFAULT_FLAG;
            line.qty = itemQuantity;
        } else {
            // A new line starts with unit 0 and copies the part's id, reference, name and stock.
            line = new CartLine(SessionActivity.generateSessionId(), part.id, part.reference, name, itemQuantity, 0L, part.stock, null, null, null, 1920);
            this.activity.lines.add(0, line);
        }
        SessionActivity activity2 = this.activity;
        activity2.showAddedToast(itemQuantity, name);
        return Unit.INSTANCE;
    }
}
