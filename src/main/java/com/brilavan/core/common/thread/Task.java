/*
 * Runnable base class whose run calls the subclass's doWork between an optional listener's start
 * and end notifications, passing itself to each.
 */
package com.brilavan.core.common.thread;

public abstract class Task implements Runnable {
    private TaskListener listener;
    private int priority = 0;

    void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    public abstract void doWork();

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onTaskStart(this);
        }
        // If doWork throws, onTaskEnd is skipped.
        doWork();
        if (this.listener != null) {
            this.listener.onTaskEnd(this);
        }
    }
}
