/*
 * Marker OriginState without fields; code refers to this state through the single INSTANCE.
 */
package app.parts;

import util.OriginState;

public final class NoneState extends OriginState {
    public static final NoneState INSTANCE = new NoneState();
}
