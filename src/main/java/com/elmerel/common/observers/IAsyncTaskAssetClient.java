package com.elmerel.common.observers;

/**
 * Client of an asset task.
 * ParseResponse gets the response string and returns the parsed object.
 * OnPostExcecute gets called after the execute finished.
 *
 */
public interface IAsyncTaskAssetClient 
{
	public void OnPostExcecute(Object response);
	public Object ParseResponse(String responseStr);

}
