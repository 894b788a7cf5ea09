/*
 * Runs Runnables on a shared fixed pool of three background-priority threads named http-data-N. It
 * remembers each task's Future by URL so that getFuture can look it up.
 */
package app.threadpool;

import android.os.Process;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestExecutor {
    private static RequestExecutor instance;
    private HashMap<String, Future> futures = new HashMap<>();
    private ExecutorService executor;
    private final int poolSize = 3;
    private RequestExecutor(){
        executor = Executors.newFixedThreadPool(poolSize,new NamedThreadFactory("http-data", Process.THREAD_PRIORITY_BACKGROUND));
    }
    public static RequestExecutor getInstance(){
        if(instance == null){
            instance = new RequestExecutor();
        }

        return instance;
    }

    private void removeFinished(){
        Iterator iterator = futures.keySet().iterator();
        while (iterator.hasNext()){
            Object key = iterator.next();
            Future future = futures.get(key);
            if(future != null && !future.isDone()){
                continue;
            }
            iterator.remove();
        }
    }

    public Future getFuture(String url){
        return futures.get(url);
    }

    /**
     * Submitting the same url again replaces the stored Future without cancelling the earlier
     * task. Returns null when the executor is null or shut down.
     */
    public Future<?> submit(String url,Runnable runnable){

        Future future = null;
        if(executor != null && !executor.isShutdown()){
            future = executor.submit(runnable);
            futures.put(url,future);
        }

        // Pruning after every submit drops Futures that are done, so getFuture returns null for a
        // url whose task has finished, possibly the one just submitted.
        removeFinished();

        return future;
    }
}
