// Stands in for the plug-in SDK's task runner: a background thread pool for plug-in work.
package galnofen.android.core.services;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {

    private ExecutorService executor;

    public synchronized ExecutorService getThreadpoolExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
