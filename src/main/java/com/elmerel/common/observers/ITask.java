/*
 * A task that can be started and aborted, and that exposes its data and checks for general or
 * network exceptions.
 */
package com.elmerel.common.observers;

public interface ITask {

	public void StartTask();
	public Object GetTaskData();
	public boolean CheckTaskException();
	public boolean CheckNetworkException();
	public boolean AbortTask();
	public boolean checkAndSetReusltAsException(Object result);
}
