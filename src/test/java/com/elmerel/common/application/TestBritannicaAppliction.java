package com.elmerel.common.application;

import com.elmerel.common.modules.LooperThread;

/**
 * Robolectric uses this in place of the manifest's Application (it looks for "Test" + its name).
 * A device starts the app's process, and so its static login thread, once; Robolectric makes a
 * new Application for every test in the same JVM, so the thread an earlier test started is
 * stopped and replaced before onCreate starts it again.
 */
public class TestBritannicaAppliction extends BritannicaAppliction {

    @Override
    public void onCreate() {
        if (appController.getState() != Thread.State.NEW) {
            appController.handler.getLooper().quit();
            appController = new LooperThread();
        }
        super.onCreate();
    }
}
