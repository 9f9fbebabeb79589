package request;

import java.util.Map;
import java.util.WeakHashMap;

/** Stands for play-services-base's internal tracker of the tasks a client still has pending. */
public class PendingRequest {
    public final Map pendingTasks = new WeakHashMap();
}
