/*
 * An HTTP task whose request type is DELETE: the base class builds and runs the request, and this
 * subclass only supplies an HttpDelete for the target URI.
 */
package com.elmerel.common.modules;

import android.content.Context;

import com.elmerel.common.observers.IAsyncTaskCilent;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

public class DeleteWebServiceAsyncTask extends WebServiceAsyncTaskBase
{

	public DeleteWebServiceAsyncTask(Context context,
			IAsyncTaskCilent asyncTaskClient) 
	{
		super(asyncTaskClient);
	}

	public DeleteWebServiceAsyncTask(IAsyncTaskCilent asyncTaskClient,
			HttpRequest pServiceParams) 
	{
		super(asyncTaskClient, pServiceParams);
	}
	
    @Override
    protected HttpRequestBase createHttpMethodByURI(String uri)
    {
    	return new HttpDelete(uri);
    }

}
