/*
 * Receives a Task through a single callback when that task finishes.
 */
package com.elmerel.common.config;

public interface TaskClient {
    void onTaskFinished(Task task);
}
