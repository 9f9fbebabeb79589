package request;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.WeakHashMap;

/** Stands for play-services-base's internal tracker of the tasks a client still has pending. */
public class PendingRequest implements OnCompleteListener {
    public final Map pendingTasks = new WeakHashMap();
    private final PendingRequest owner;
    private final TaskCompletionSource completer;

    public PendingRequest() {
        this(null, 0, null);
    }

    /** R8-merged kind 28: once the completer's task ends, the owner stops tracking it. */
    public PendingRequest(PendingRequest owner, int kind, TaskCompletionSource completer) {
        this.owner = owner;
        this.completer = completer;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        owner.pendingTasks.remove(completer);
    }
}
