/*
 * Receives the Task itself at the start and end of Task.run.
 */
package com.brilavan.core.common.thread;

public interface TaskListener {
    void onTaskEnd(Task task);

    void onTaskStart(Task task);
}
