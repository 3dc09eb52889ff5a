/*
 * Specializes BaseWebServiceTask for GET: createRequest turns the URL into an HttpGet, and both
 * constructors pass the cache, plus an optional prepared request, straight to the base.
 */
package com.elmerel.common.modules;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

import com.elmerel.common.config.ObjectCache;

public class HttpGetTask extends BaseWebServiceTask
{

	public HttpGetTask(ObjectCache cache) {
		super(cache);
	}
	
	public HttpGetTask(ObjectCache cache, HttpRequest request) {
		super(cache, request);
	}


	@Override
	protected HttpRequestBase createRequest(final String url) {
		final HttpGet get = new HttpGet(url);
		return get;
	}
}
