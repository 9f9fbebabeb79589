/*
 * Callback for changing session cart lines, in one of two modes chosen by the constructor used.
 * Mode 0, built with a scanned code, merges a quantity into a manual line with that code or adds a
 * new line at the top. Mode 1, built with a line, sets its quantity and optionally its unit price.
 * Both modes then redraw and save the draft, in that order.
 */
package app.parts;

import dz.compos.piecesdz.SessionActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import util.Feedback;

public final class LineUpdater implements Function2 {
    /**
     * 0 comes from the code constructor and 1 from the line constructor; invoke treats any value
     * other than 0 as the line mode.
     */
    public final int mode;
    public final Object line;
    public final SessionActivity activity;

    public LineUpdater(CartLine line, SessionActivity activity) {
        mode = 1;
        this.line = line;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Object found = null;
        SessionActivity activity = this.activity;

        switch (this.mode) {
            case 0: {
                // Adds a scanned code as a manual line, or bumps the quantity of an existing one.
                String code = (String) this.line;
                String name = (String) first;
                int qty = (Integer) second;
                int flag = SessionActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(name, "name");
                ArrayList lines = activity.lines;
                int size = lines.size();
                int index = 0;
                while (index < size) {
                    Object item = lines.get(index);
                    index++;
                    CartLine candidate = (CartLine) item;
                    // Only lines without a part id count as manual lines, and the first one with
                    // the same code wins.
                    if (candidate.partId == null && Intrinsics.areEqual(candidate.code, code)) {
                        found = item;
                        break;
                    }
                }
                CartLine existing = (CartLine) found;
                if (existing != null) {
                    existing.qty += qty;
                } else {
                    String lineKey = SessionActivity.generateSessionId();
                    // A blank name falls back to the code, so the code then appears as both
                    // reference and name.
                    String lineName = name.length() == 0 ? code : name;
                    // Mask 1408 drops newPart and photo but keeps the code; the unit price and
                    // stock start at 0.
                    lines.add(0, new CartLine(lineKey, null, code, lineName, qty, 0L, 0, null, code, null, 1408));
                }
                activity.refreshUi();
                activity.saveDraft();
                Feedback.success(activity);
                break;
            }

            default: {
                CartLine line = (CartLine) this.line;
                int qty = (Integer) first;
                Long unit = (Long) second;
                line.qty = qty;
                // A null unit leaves the price alone, and an equal value changes nothing, so
                // manual is set only for a real price change in SALE mode.
                if (unit != null && unit.longValue() != line.unit) {
                    line.unit = unit.longValue();
                    if (activity.mode == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mode");
                        throw null;
                    }
                    if (Intrinsics.areEqual(activity.mode, "SALE")) {
                        line.manual = true;
                    }
                }

                int flag = SessionActivity.DEFAULT_FLAG;
                activity.refreshUi();
                activity.saveDraft();
                break;
            }
        }

        return Unit.INSTANCE;
    }

    public LineUpdater(SessionActivity activity, String code) {
        mode = 0;
        this.activity = activity;
        this.line = code;
    }
}
