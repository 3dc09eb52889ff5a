package com.elmerel.common.application;

import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.LooperThread;

/**
 * Robolectric uses this in place of the manifest's Application (it looks for "Test" + its name).
 * On a device each start is a new process; here the process lives on across tests, so what the app
 * keeps for the life of its process starts afresh: the static login thread (a thread starts only
 * once) is replaced, and the application state is read back from the (per-test) stored preferences.
 */
public class TestBritannicaAppliction extends BritannicaAppliction {

    @Override
    public void onCreate() {
        if (appController.getState() != Thread.State.NEW) {
            appController.handler.getLooper().quit();
            appController = new LooperThread();
        }
        try {
            java.lang.reflect.Field instance = ApplicationData.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
