/*
 * Runs a web service call as an HTTP POST. The constructors hand the callback client and the
 * optional request parameters to WebServiceAsyncTaskBase, and the only override supplies an
 * HttpPost for the request URI.
 */
package com.elmerel.common.modules;

import com.elmerel.common.observers.IAsyncTaskCilent;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class PostWebServiceAsyncTask extends WebServiceAsyncTaskBase {

	
	public PostWebServiceAsyncTask(IAsyncTaskCilent asyncTaskClient) {
		super(asyncTaskClient);
	}
	
	public PostWebServiceAsyncTask(IAsyncTaskCilent asyncTaskClient, HttpRequest pServiceParams) {
		super(asyncTaskClient, pServiceParams);
	}
	
	@Override protected HttpRequestBase createHttpMethodByURI(String uri) { return new HttpPost(uri);}
	
	
}
