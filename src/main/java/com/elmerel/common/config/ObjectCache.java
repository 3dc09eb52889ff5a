package com.elmerel.common.config;

public interface ObjectCache {
    Object load(String key);
    void save(Object obj);
}
