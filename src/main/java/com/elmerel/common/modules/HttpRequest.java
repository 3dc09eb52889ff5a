/*
 * Holds one outgoing request (URL, query parameters, headers and body entity), set once in the
 * constructor and only read afterwards.
 */
package com.elmerel.common.modules;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class HttpRequest
{
    private String url;
    private List<NameValuePair> queryParams;
    private List<NameValuePair> headers;
    private HttpEntity body;

    public HttpRequest(String url, List<NameValuePair> queryParams, List<NameValuePair> headers, HttpEntity body)
    {
        this.url = url;
        this.queryParams = queryParams;
        this.headers = headers;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public HttpEntity getBody() {
        return body;
    }

    public List<NameValuePair> getQueryParams() {
        return queryParams;
    }

    public List<NameValuePair> getHeaders() {
        return headers;
    }

    public boolean isSecure() {
        return url.toLowerCase().indexOf("https:") > -1;
    }
}
