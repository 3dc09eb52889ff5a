/*
 * Runs a web service call as an HTTP PUT. The constructors forward the callback client and the
 * optional request parameters to WebServiceAsyncTaskBase, and the factory override returns an
 * HttpPut for the URI.
 */
package com.elmerel.common.modules;

import com.elmerel.common.observers.IAsyncTaskCilent;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

public class PutWebServiceAsyncTask  extends WebServiceAsyncTaskBase{


	public PutWebServiceAsyncTask(IAsyncTaskCilent asyncTaskClient) {
		super(asyncTaskClient);
	}
	
	public PutWebServiceAsyncTask(IAsyncTaskCilent asyncTaskClient, HttpRequest pServiceParams) {
		super(asyncTaskClient, pServiceParams);
	}

	@Override
	protected HttpRequestBase createHttpMethodByURI(String uri) {return new HttpPut(uri);}


}
