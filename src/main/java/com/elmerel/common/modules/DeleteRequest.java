/*
 * A web service task whose createRequest returns an HttpDelete, so the base task's request uses
 * the DELETE method.
 */
package com.elmerel.common.modules;

import com.elmerel.common.config.ObjectCache;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * this task issues an http DELETE request
 * 
 */
public class DeleteRequest extends BaseWebServiceTask {
	public DeleteRequest(ObjectCache cache, HttpRequest request) {
		super(cache, request);
	}
	@Override
	protected HttpRequestBase createRequest(String url) {
		return new HttpDelete(url);
	}
}
