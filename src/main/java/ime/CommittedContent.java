// Stands in for AndroidX core's private InputContentInfoCompat.InputContentInfoCompatImpl.
package ime;

import android.content.ClipDescription;
import android.net.Uri;

public interface CommittedContent {
    Uri getContentUri();

    ClipDescription getDescription();

    Uri getLinkUri();

    /** The framework InputContentInfo. */
    Object unwrap();

    void requestPermission();
}
