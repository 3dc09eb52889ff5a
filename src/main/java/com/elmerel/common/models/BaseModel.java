package com.elmerel.common.models;

import com.elmerel.common.tabs.GsonUtils;

public class BaseModel {

    static {
        // Runs once, when the class loads, and registers the base type.
        GsonUtils.registerType(BaseModel.class);
    }

    public BaseModel() {
        // Runs on every construction, so each subclass is registered by the time it is first
        // built.
        registerClass();
    }

    // We want this method always to be thread-safe!
    private synchronized void registerClass() {
        GsonUtils.registerSubtype(getClass(), BaseModel.class);
    }
}
