// Stand-in for CameraX's internal CameraXExecutors.directExecutor() (camera-core, not served).
package executors;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    private static final DirectExecutor INSTANCE = new DirectExecutor();

    public static Executor instance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
