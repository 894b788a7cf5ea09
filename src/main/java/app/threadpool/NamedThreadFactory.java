/*
 * Creates threads named prefix-0, prefix-1 and so on, each of which sets its own Android
 * scheduling priority when it starts.
 */
package app.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义线程工厂，可指定线程名字的前缀和优先级。
 */
public class NamedThreadFactory implements ThreadFactory {

    private final int priority;

    private final AtomicInteger counter = new AtomicInteger();
    private final String prefix;

    public NamedThreadFactory(String prefix, int priority) {
        this.prefix = prefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + "-" + counter.getAndIncrement()) {
            @Override
            public void run() {
                // 设置线程优先级
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        };
    }
}
