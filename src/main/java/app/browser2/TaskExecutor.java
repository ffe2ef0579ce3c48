/*
 * Singleton around one single-thread executor. Runnables passed to post run one at a time, in the
 * order they were posted, on the same background thread.
 */
package app.browser2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs work off the main thread.
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
