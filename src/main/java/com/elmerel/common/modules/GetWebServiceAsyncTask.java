/*
 * Supplies plain HTTP GET requests to WebServiceAsyncTaskBase by overriding its
 * createHttpMethodByURI hook; both constructors only forward the client callback and the optional
 * request parameters to the base.
 */
package com.elmerel.common.modules;

import com.elmerel.common.observers.IAsyncTaskCilent;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class GetWebServiceAsyncTask extends WebServiceAsyncTaskBase {

		public GetWebServiceAsyncTask(IAsyncTaskCilent asyncTaskClient) {
			super(asyncTaskClient);
		}
		
		public GetWebServiceAsyncTask(IAsyncTaskCilent asyncTaskClient, HttpRequest pServiceParams) {
			super(asyncTaskClient,pServiceParams);
		}

		@Override
		protected HttpRequestBase createHttpMethodByURI(String url) {
			// The address is used as given, and one that is not a valid URI makes HttpGet throw
			// IllegalArgumentException.
			HttpRequestBase httpRequest = new HttpGet(url);
			return httpRequest;
		}
}
