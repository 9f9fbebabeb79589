// Stand-in for CameraX view's internal TextureViewImplementation (camera-view, not served): only the member used.
package preview;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.atomic.AtomicReference;

public class TextureViewHolder {
    public final AtomicReference<CallbackToFutureAdapter.Completer> frameCompleter = new AtomicReference<>();
}
