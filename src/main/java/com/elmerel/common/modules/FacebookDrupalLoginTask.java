/*
 * Fetches the Facebook login endpoint with a GET, passes the raw response text through as the
 * result, and calls the client back with id -995 only when CheckTaskException() returns false.
 */
package com.elmerel.common.modules;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.observers.IClientTask;

public class FacebookDrupalLoginTask extends BaseFetchTask 
{
	private IClientTask _ClientTask;
	
	public FacebookDrupalLoginTask(IClientTask pClientTask)
	{
		super(EnumCommon.HttpTaskRequest.GET);
		
		_ClientTask = pClientTask;
		URL_SERVICE = ConstsCommon.BASE_URL + "/restws/facebooklogin";
	}

	@Override
	public Object ParseServiceResponse(String data) 
	{
		return data;
	}

	@Override
	public void OnServicePostExcecute(Object result)
	{
		if(!CheckTaskException())
		{
			 _ClientTask.onTaskFinish(-995, this);
			        			
		}	
		
	}
}
