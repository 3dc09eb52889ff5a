/*
 * Has the same two methods as ObjectCache: parse text into an object, then receive a result.
 */
package com.elmerel.common.config;

public interface ObjectStore {
    Object parseResponse(String text);
    void onResult(Object result);
}
