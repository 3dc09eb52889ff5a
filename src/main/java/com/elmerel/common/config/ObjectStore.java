package com.elmerel.common.config;

public interface ObjectStore {
    Object load(String key);
    void save(Object obj);
}
