/*
 * Runnable base whose constructor registers each concrete subclass with GsonUtils as a
 * TrackedRunnable subtype; the base type itself registers once, at class load.
 */
package com.elmerel.common.modules;

import com.elmerel.common.tabs.GsonUtils;

public abstract class TrackedRunnable implements Runnable {

    static {
        GsonUtils.registerType(TrackedRunnable.class);
    }

    public TrackedRunnable() {
        registerClass();
    }

    private synchronized void registerClass() {
        GsonUtils.registerSubtype(this.getClass(), TrackedRunnable.class);
    }
}
