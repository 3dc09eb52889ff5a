/*
 * PUT variant of BaseWebServiceTask: it builds an HttpPut for the URL, and its constructor
 * requires the request object.
 */
package com.elmerel.common.modules;

import com.elmerel.common.config.ObjectCache;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

public class PutRequestTask extends BaseWebServiceTask {
    public PutRequestTask(ObjectCache cache, HttpRequest request) {
        super(cache, request);
    }

    @Override
    protected HttpRequestBase createRequest(String url) {
        return new HttpPut(url);
    }
}
