package com.weltevex.wordgames;

import com.elmerel.billing.BillingHelper;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.LooperThread;
import com.elmerel.common.modules.MyTranslationTeaserManager;
import com.elmerel.common.modules.ObserverHub;
import com.elmerel.common.modules.SplashAdProvider;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for every test but keeps the app's static state, which on a
 * device lives and dies with the process. Before each test's Application is made, this gives that
 * state what a new process would have: a new (not yet started) app-controller thread, a new
 * billing hub that has not asked the store yet, a new splash-ad provider, a new sync queue, no teaser quiz in memory,
 * application data read afresh, and no purchases recorded. Registered in META-INF/services.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (BritannicaAppliction.appController.getState() != Thread.State.NEW) {
            BritannicaAppliction.appController.handler.getLooper().quit();
        }
        BritannicaAppliction.appController = new LooperThread();
        BillingHelper.clearTestPurchases();
        if (BritannicaAppliction.getInstance() == null) {
            return; // the first test: the singletons below are made on first use
        }
        try {
            renew(ObserverHub.class, "INSTANCE");
            renew(SplashAdProvider.class, "_instance");
            renew(com.elmerel.common.modules.SyncManager.class, "instance");
            renew(MyTranslationTeaserManager.class, "INSTANCE");
            Field data = ApplicationData.class.getDeclaredField("instance");
            data.setAccessible(true);
            data.set(null, null);
            ApplicationData.bLoadStateFromCache = true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> void renew(Class<T> singleton, String field) throws ReflectiveOperationException {
        Constructor<T> constructor = singleton.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = singleton.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }
}
