package com.brilavan.core.common.thread;

public abstract class Task implements Runnable {
    private TaskListener listener;
    private int priority = 0;

    /**
     * Package-private, so only classes in this package can set it.
     */
    void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    public abstract void doWork();

    @Override
    public void run() {
        // Each hook copies the listener to a local before checking and calling it.
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            taskListener.onTaskStart(this);
        }
        // If doWork throws, onTaskEnd is skipped.
        doWork();
        TaskListener taskListener2 = this.listener;
        if (taskListener2 != null) {
            taskListener2.onTaskEnd(this);
        }
    }
}
