// Stand-in for CameraX camera2's internal WaitForRepeatingRequestStart (camera-camera2, not served): only the members set.
package capture;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class RepeatingRequestWaiter {
    public CallbackToFutureAdapter.Completer startCompleter;
}
