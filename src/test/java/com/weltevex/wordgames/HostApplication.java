package com.weltevex.wordgames;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.LooperThread;

/**
 * The app's Application as the host creates it for each test (robolectric.properties). On a device
 * each start is a new process; here the process lives on across tests, so what the app keeps for the
 * life of its process starts afresh: the app's looper thread (a thread starts only once) and the
 * application state, which a new process reads back from the (per-test) stored preferences.
 */
public class HostApplication extends BritannicaAppliction {
    @Override
    public void onCreate() {
        appController = new LooperThread();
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
