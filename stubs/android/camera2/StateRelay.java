// Stand-in for CameraX camera2's internal RedirectableLiveData (camera-camera2, not served): only the members called.
package camera2;

public class StateRelay {
    /** Takes over a value from the live data it follows. */
    public void relay(Object value) {
    }
}
