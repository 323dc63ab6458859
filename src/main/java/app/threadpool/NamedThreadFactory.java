/*
 * Builds non-daemon threads in one thread group with a set priority, named prefix-N-thread-M,
 * where N numbers factories across the process and M numbers threads within one factory.
 */
package app.threadpool;

import app.storage2.LogUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public static final AtomicInteger poolNumber = new AtomicInteger(1);
    public final ThreadGroup group;
    public final AtomicInteger threadNumber = new AtomicInteger(1);
    public final String namePrefix;
    public final int priority;

    public NamedThreadFactory(String name, int priority) {
        this.priority = priority;
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        // For name "io" on the third factory created, the prefix is "io-3-thread-", and its
        // threads become io-3-thread-1, io-3-thread-2 and so on.
        namePrefix = new StringBuilder(name).append("-").append(poolNumber.getAndIncrement()).append("-thread-").toString();
        LogUtils.debug("HKThreadFactory", new StringBuilder("HKThreadFactory namePrefix: ").append(namePrefix).toString());
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        // A new thread inherits daemon status from the thread that creates it, so that status is
        // cleared here.
        if (t.isDaemon())
            t.setDaemon(false);
        // Thread.setPriority caps the value at the group's maximum priority and throws for values
        // outside 1 to 10.
        t.setPriority(priority);
        return t;
    }
}
