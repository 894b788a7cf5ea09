/*
 * Lazily creates one process-wide executor with a single named, background-priority thread.
 * Database work submitted from anywhere therefore runs one task at a time, in submission order.
 * The queue size and active count read the pool's state.
 */
package data.sqlite;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class DbExecutor {
    private static DbExecutor instance;
    private ExecutorService executor = null;

    private DbExecutor() {
    }

    public static DbExecutor getInstance() {
        // The whole check runs under the class lock, so concurrent first calls still build a
        // single instance and executor.
        synchronized (DbExecutor.class) {
            if (instance == null) {
                instance = new DbExecutor();
                ThreadFactory threadFactory = new NamedThreadFactory("SQL-Single-thread", Process.THREAD_PRIORITY_BACKGROUND);
                // A single worker runs tasks strictly in submission order and never overlaps them.
                instance.executor = Executors.newFixedThreadPool(1, threadFactory);
            }
            return instance;
        }
    }

    public void execute(Runnable runnable) {
        instance.executor.execute(runnable);
    }

    // 获取队列中任务的数量
    public int getQueueSize() {
        // The cast holds because Executors.newFixedThreadPool returns a ThreadPoolExecutor.
        return ((ThreadPoolExecutor) executor).getQueue().size();
    }

    // 获取活跃的线程的数量
    public int getActiveCount() {
        return ((ThreadPoolExecutor) executor).getActiveCount();
    }
}
