/*
 * Creates threads named with the prefix plus a counter that starts at zero, such as
 * "SQL-Single-thread-0". Each thread sets its own Android scheduling priority when it starts.
 */
package data.sqlite;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger counter = new AtomicInteger();
    private final String namePrefix;
    private final int priority;

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, namePrefix + "-" + counter.getAndIncrement()) {
            @Override
            public void run() {
                // Set inside run because Process.setThreadPriority applies to the calling thread,
                // so it must run on the new thread itself.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        };
    }

}
