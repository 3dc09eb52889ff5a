/*
 * Client of WebServiceAsyncTaskBase: it parses HTTP 200 bodies and then receives the result.
 */
package com.elmerel.common.observers;

public interface IAsyncTaskCilent {
	public void OnServicePostExcecute(Object response);
	public Object ParseServiceResponse(String responseStr);
}
