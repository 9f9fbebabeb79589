package coroutines;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Stands for kotlinx.coroutines' internal LockFreeTaskQueue: the task queue of LimitedDispatcher. */
public final class BucketTotal extends ConcurrentLinkedQueue<Runnable> {
}
