// Stand-in for CameraX's internal settable future (camera-core, not served): only the member set.
package surfaces;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class SettableResult {
    public CallbackToFutureAdapter.Completer completer;
}
