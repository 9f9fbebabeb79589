/*
 * Single-method callback that receives a PartEvent through onValue.
 */
package util;

import app.ralrivo.PartEvent;

public interface ValueListener {

    void onValue(PartEvent partEvent);

}
