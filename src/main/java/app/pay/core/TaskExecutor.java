/*
 * Creates on first use one shared holder for a fixed pool of four threads, which runs submitted
 * Runnables; BackgroundTask.start is how this code reaches it.
 */
package app.pay.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    public final ExecutorService pool;

    public static volatile TaskExecutor instance = null;

    public TaskExecutor() {
        pool = Executors.newFixedThreadPool(4);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable){
        // A null runnable is dropped without being submitted.
        if(runnable != null){
            pool.submit(runnable);
        }
    }
}
