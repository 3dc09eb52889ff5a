/*
 * POST variant of BaseWebServiceTask: it supplies an HttpPost for the URL and passes the cache,
 * and optionally the request, to the base.
 */
package com.elmerel.common.modules;

import com.elmerel.common.config.ObjectCache;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class PostRequestTask extends BaseWebServiceTask {
    public PostRequestTask(ObjectCache cache) {
        super(cache);
    }

    public PostRequestTask(ObjectCache cache, HttpRequest request) {
        super(cache, request);
    }

    @Override
    protected HttpRequestBase createRequest(String url) {
        return new HttpPost(url);
    }
}
