/*
 * Process-wide singleton that owns three executors (one thread, a cached pool, and a fixed pool of
 * two) and routes Tasks to them by an integer type. post and postDelayed wrap a Runnable in a Task
 * that sleeps on a cached-pool thread before running it, so each pending delay holds a thread.
 */
package com.brilavan.core.common.thread;

import com.brilavan.core.common.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private ExecutorService fixedPool = null;
    private ExecutorService cachedPool = null;
    private ExecutorService singlePool = null;

    protected ThreadManager() {
        fixedPool = Executors.newFixedThreadPool(2);
        cachedPool = Executors.newCachedThreadPool();
        singlePool = Executors.newSingleThreadExecutor();
    }

    public static ThreadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void execute(Task task) {
        execute(task, 2);
    }

    /**
     * 1 selects the single thread, 2 the cached pool and 3 the fixed pool; any other value drops
     * the task without error.
     */
    public void execute(Task task, int executorType) {
        ExecutorService pool;
        switch (executorType) {
            case 1:
                pool = singlePool;
                break;
            case 2:
                pool = cachedPool;
                break;
            case 3:
                pool = fixedPool;
                break;
            default:
                return;
        }
        pool.execute(task);
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    /**
     * A null runnable is ignored. If the sleep is interrupted, the trace is printed and the
     * runnable still runs, earlier than asked.
     */
    public void postDelayed(final Runnable runnable, final long delayMillis) {
        if (runnable != null) {
            Task task = new Task() {
                @Override
                public void doWork() {
                    try {
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    LogUtil.log("t", "thread-" + getPriority());
                    runnable.run();
                }
            };
            // Priority is the current time in whole seconds, so 90500 ms gives 90; the shown code
            // uses it only in the log line.
            task.setPriority((int) (System.currentTimeMillis() / 1000));
            execute(task);
        }
    }

    /**
     * The holder defers construction until the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final ThreadManager INSTANCE = new ThreadManager();
    }
}
