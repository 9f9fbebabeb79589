// Stands in for a merged R8 piece of AndroidX core: InputContentInfoCompat (its private impl in L) and ContentInfoCompat's API 31 builder.
package androidx.fragment.app;

import android.content.ClipData;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import compat.ContentBuilderCompat;

public final class t_2 extends ContentBuilderCompat {
    /** The wrapped input content info, a {@link ime.CommittedContent}. */
    public Object L;

    public t_2(ClipData clip, int source) {
        this.clip = clip;
        this.source = source;
    }

    /** As a Google API call's builder (app.ralrivo.FeatureApiCall): runs the remote call held in L. */
    public void w(Object client, TaskCompletionSource completer) throws RemoteException {
        ((RemoteCall) L).accept(client, completer);
    }
}
