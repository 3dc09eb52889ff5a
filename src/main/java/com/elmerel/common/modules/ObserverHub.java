/*
 * Keeps the remove-ads purchase state, backed by an in-app billing helper, in one eagerly created
 * instance. The constructor builds the SKU list, starts the worker thread and begins billing setup
 * on the main looper. Condition variables then order the threads: mainReady opens once setup
 * finishes, setupReady allows one purchase flow at a time, and inventoryReady releases an
 * isAdsRemoved caller after the inventory query ends or times out. Purchase and query results set
 * the no-ads flag on an observable that observers register with, and isAdsRemoved reads that flag.
 */
package com.elmerel.common.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elmerel.billing.BillingHelper;
import com.elmerel.billing.BillingResult;
import com.elmerel.billing.Inventory;
import com.elmerel.billing.Purchase;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.Language;
import com.elmerel.common.tabs.MainThreadHandler;
import com.elmerel.common.tabs.Utilities;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Observer;

public class ObserverHub {

    /**
     * Holds the no-ads flag; purchase and inventory results write it and isAdsRemoved reads it.
     */
    private NoAdsSettings adsObservable;

    /**
     * True until billing setup succeeds; while it is true, isAdsRemoved skips the inventory query
     * and returns the stored flag.
     */
    private boolean inventoryNeeded;
    private BillingHelper billingHelper;
    /**
     * refreshInventory retries setup only while this is true, and waiting purchases and queries
     * give up when they see it.
     */
    private boolean setupFailed;
    /**
     * Set by purchaseRemoveAds and used as the context for the purchase logger after a successful
     * purchase.
     */
    Activity activity;

    /**
     * Closed while billing setup runs and opened when it finishes, whether or not it succeeded.
     */
    ConditionVariable mainReady = new ConditionVariable();
    /**
     * Replaced with a fresh variable on each isAdsRemoved call, which then blocks on it.
     */
    ConditionVariable inventoryReady = new ConditionVariable();

    /**
     * Open when no purchase flow is running; purchaseRemoveAds closes it, and the purchase
     * listener reopens it in every branch.
     */
    private ConditionVariable setupReady = new ConditionVariable();
    /**
     * Once an inventory query succeeds this stays true, and later isAdsRemoved calls return the
     * stored flag without querying again.
     */
    private boolean inventoryQueried = false;
    private boolean queryPending = false;
    private LooperThread worker = new LooperThread();
    /**
     * noAdsSku followed by noAdsSubSku with suffixes 1 to skuCount; with skuCount 2 that gives the
     * base SKU and the two suffixed ones.
     */
    private List<String> skuList;
    private int skuCount;

    public interface PurchaseCallback {
        public void onSuccess();

        public void onError(BillingResult result);
    }

    /**
     * Order matters here: billingHelper must exist before refreshInventory(true), because the
     * posted setup uses it.
     */
    private ObserverHub() {
        worker.start();

        inventoryNeeded = true;
        setupFailed = false;

        adsObservable = new NoAdsSettings();

        skuCount = BritannicaAppliction.getInstance().settings.Config_subscription_sku_num;

        skuList = new ArrayList<String>();

        skuList.add(AppConstants.noAdsSku);

        for (int i = 1; i <= skuCount; ++i) {
            skuList.add(AppConstants.noAdsSubSku + i);
        }

        // Starts open so that the first purchase or off-main-thread query does not wait.
        setupReady.open();

        billingHelper = new BillingHelper(BritannicaAppliction.getInstance().getApplicationContext(), AppConstants.base64PublicKey);

        billingHelper.enableDebugLogging(true);

        refreshInventory(true);
    }

    /**
     * Created when the class loads, so billing setup begins on first use of ObserverHub.
     */
    private static ObserverHub INSTANCE = new ObserverHub();

    /**
     * Each call retries billing setup if the last attempt failed.
     */
    public static ObserverHub getInstance() {
        INSTANCE.refreshInventoryIfNeeded();
        return INSTANCE;
    }

    /**
     * With force false it does nothing unless setup failed. It closes mainReady before startSetup,
     * so waiters block until onSetupFinished reopens it.
     */
    private void refreshInventory(final boolean force) {
        MainThreadHandler handler = new MainThreadHandler(Looper.getMainLooper());
        handler.postOrRunNow(new Runnable() {
            @Override
            public void run() {
                if (setupFailed || force) {
                    mainReady.close();

                    inventoryNeeded = true;

                    // Initialise billing first
                    billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
                        @Override
                        public void onSetupFinished(BillingResult result) {
                            if (!result.isSuccess())
                            {
                                setupFailed = true;
                                mainReady.open();
                            } else {
                                setupFailed = false;
                                inventoryNeeded = false;
                                mainReady.open();
                            }
                        }
                    });
                }
            }
        });
    }

    private void refreshInventoryIfNeeded() {
        refreshInventory(false);
    }

    /**
     * Waits on the app controller's handler for any running purchase and for setup to finish. It
     * then either calls onError with a null result, or closes setupReady and launches the flow on
     * the activity's main looper.
     */
    public void purchaseRemoveAds(final Activity activity, final PurchaseCallback callback) {
        final Handler handler = new Handler(activity.getMainLooper());

        final PurchaseFinishedListener listener = new PurchaseFinishedListener(callback);
        BritannicaAppliction.appController.handler.post(new Runnable() {
            @Override
            public void run() {
                setupReady.block();
                mainReady.block();

                if (setupFailed) {
                    callback.onError(null);
                } else {
                    ObserverHub.this.activity = activity;
                    setupReady.close();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // With subscriptions enabled the SKU is the highest-numbered
                                // subscription, noAdsSubSku plus skuCount; otherwise it is the
                                // one-time noAdsSku.
                                if (BritannicaAppliction.getInstance().settings.Config_subscription_enabled) {
                                    billingHelper.launchSubscriptionPurchaseFlow(activity, AppConstants.noAdsSubSku + skuCount, 64513,
                                            listener);
                                } else {
                                    billingHelper.launchPurchaseFlow(activity, AppConstants.noAdsSku, 8523,
                                            listener);
                                }
                            } catch (Exception error) {
                                // Launch errors are only reported to analytics; the callback is
                                // not called.
                                Analytics.sendException(activity, error);
                            }
                        }
                    });
                }
            }
        });
    }

    public void addObserver(Observer observer) {
        adsObservable.addObserver(observer);
    }

    /**
     * Forwards the activity result to the billing helper; true means the helper handled it as a
     * billing result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            return true;
        } else {
            return false;
        }
    }

    public void removeObserver(Observer observer) {
        adsObservable.deleteObserver(observer);
    }

    /**
     * Every branch reopens setupReady so that the next purchaseRemoveAds can proceed.
     */
    private class PurchaseFinishedListener implements BillingHelper.PurchaseListener {
        private PurchaseCallback callback;

        public PurchaseFinishedListener(PurchaseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            if (billingHelper == null) {
                setupReady.open();
            } else if (result.isFailure()) {
                // A failure with response -1005 skips onError but still reopens setupReady.
                if (result.getResponse() != -1005) {
                    callback.onError(result);
                }

                setupReady.open();
            } else if (purchase.getSku().startsWith(AppConstants.noAdsSubSku) || purchase.getSku().equals(AppConstants.noAdsSku)) {
                adsObservable.setNoAds(true);
                callback.onSuccess();
                // Fixed price sent to the conversion reporter and the purchase logger, 34.9 when
                // the local language is Hebrew.
                double price = 7.9;
                if (AppConstants.localLanguage == Language.Hebrew) {
                    price = 34.9;
                }
                String currency = "USD";
                if (AppConstants.localLanguage == Language.Hebrew) {
                    currency = "USD";
                }

                AdWordsConversionReporter.reportWithConversionId(BritannicaAppliction.getInstance(), "ADWORDS_CONVERSION_ID", AppConstants.admobId, "" + price, true);

                final AppEventsLogger facebookLogger = AppEventsLogger.newLogger(activity);
                facebookLogger.logPurchase(new BigDecimal(price), Currency.getInstance("USD"));
                Analytics.sendEvent("RemoveAds", Analytics.ActionNames.purchaseFinished,Analytics.EventNames.purchaseSuccessful);
                setupReady.open();
            } else {
                setupReady.open();
            }
        }
    }

    private class InventoryQueryListener implements BillingHelper.QueryInventoryListener {

        /**
         * Read by the five-second timeout in isAdsRemoved to tell whether the query already
         * answered.
         */
        boolean done = false;

        public InventoryQueryListener() {
        }

        @Override
        public void queryDone(BillingResult result, Inventory inventory) {
            done = true;

            // A failed query leaves the flag and inventoryQueried unchanged, so the next
            // isAdsRemoved call queries again.
            if (result.isFailure()) {
                if (!Utilities.isNetworkAvailable()) {
                    inventoryReady.open();
                } else {
                    queryPending = false;
                    inventoryReady.open();
                }
            } else {
                inventoryQueried = true;
                boolean isRemoved = false;

                // Ads count as removed if any SKU in skuList has a purchase in state 0.
                for (String sku : skuList) {
                    if (inventory.hasPurchase(sku) && inventory.getPurchase(sku).getPurchaseState() == 0) {
                    /* All good, ads removed. */
                        Log.i("onQueryInventoryFinished", "json = " + inventory.getPurchase(sku).getOriginalJson());
                        isRemoved = true;
                    }
                }

                adsObservable.setNoAds(isRemoved);

                queryPending = false;
                inventoryReady.open();
            }
        }
    }

    /**
     * Synchronized so that only one caller at a time replaces and waits on inventoryReady. Off the
     * main thread it first waits for any purchase flow to finish, then blocks until the query
     * answers, 5000 ms pass, or an earlier result is found.
     */
    public synchronized boolean isAdsRemoved() {
        if (!inventoryNeeded) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                setupReady.block();
            }

            inventoryReady = new ConditionVariable();

            worker.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!inventoryQueried) {
                        // Waits for setup on the worker thread rather than on the caller's thread.
                        mainReady.block();

                        if (setupFailed) {
                            inventoryReady.open();
                        } else {
                            queryPending = true;

                            final InventoryQueryListener listener = new InventoryQueryListener();

                            billingHelper.queryInventoryAsync(false, skuList, listener);

                            // Created on the worker thread, so the timeout runs on that thread's
                            // looper and frees the caller if no answer arrived within 5000 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!listener.done) {
                                        inventoryReady.open();
                                    }
                                }
                            }, 5000);
                        }
                    } else {
                        inventoryReady.open();
                    }
                }
            });

            inventoryReady.block();
        }

        // When setup never succeeded, this returns the flag as last stored.
        return adsObservable.isNoAds();
    }
}
