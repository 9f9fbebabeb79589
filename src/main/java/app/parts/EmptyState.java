/*
 * Marker OriginState with no data of its own; its one shared INSTANCE stands for this state.
 */
package app.parts;

import util.OriginState;

public final class EmptyState extends OriginState {
    public static final EmptyState INSTANCE = new EmptyState();
}
