/*
 * Keeps one shared instance holding two fixed-size pools: postExecutor with 3 threads at priority
 * 9 and threadExecutor with 5 threads at priority 4, both derived from NORM_PRIORITY 5. execute
 * submits to threadExecutor and recreates it first if it was shut down.
 */
package app.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public static ThreadPoolManager instance;

    public Executor postExecutor;

    public Executor threadExecutor;

    /**
     * The method is already synchronized, so the inner lock and the second null check run while
     * the lock is held.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public ThreadPoolManager() {
        if (postExecutor == null) {
            postExecutor = createExecutor("haokanpost", 3, Thread.NORM_PRIORITY + 4);
        }
        if (threadExecutor == null) {
            threadExecutor = createExecutor("haokanThread", 5, Thread.NORM_PRIORITY - 1);
        }
    }

    public static Executor createExecutor(String namePrefix, int corePoolSize, int priority) {
        LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();//无界阻塞队列
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past corePoolSize and extra tasks wait in the queue.
        return new ThreadPoolExecutor(corePoolSize, corePoolSize, 0,
                TimeUnit.MILLISECONDS, blockingQueue,new NamedThreadFactory(namePrefix, priority));
    }

    public void execute(Runnable runnable) {
        // The cast holds for pools from createExecutor; a shut-down pool would reject the task, so
        // a fresh one is made instead.
        if (threadExecutor == null || ((ExecutorService) threadExecutor).isShutdown()) {
            threadExecutor = createExecutor("haokanThread", 5, Thread.NORM_PRIORITY - 1);
        }
        threadExecutor.execute(runnable);
    }

}
