/*
 * Callback when an ITask ends, with a result code and the task.
 */
package com.elmerel.common.observers;

public interface IClientTask {
public void onTaskFinish(int resultCode,ITask task);
}
