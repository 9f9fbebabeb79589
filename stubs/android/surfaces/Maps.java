// Stand-in for CameraX's internal SurfaceOutputImpl (camera-core processing, not served): only the member set.
package surfaces;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class Maps {
    public CallbackToFutureAdapter.Completer closeCompleter;
}
