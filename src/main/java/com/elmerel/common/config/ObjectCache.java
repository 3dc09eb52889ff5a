/*
 * Declares parsing a response string into an object and a callback that receives a result object.
 */
package com.elmerel.common.config;

public interface ObjectCache {
    Object parseResponse(String response);
    void onResult(Object result);
}
