// Stands in for the absent in-app billing library's BillingHelper (generation B).
// Local stand-in, not the real library; no store, key, setting or date is consulted. It answers
// UNPAID: setup succeeds, the inventory holds no purchases, and a purchase flow fails with
// response -1005 (user cancelled). Only a test's own call to recordTestPurchase(sku) changes that:
// afterwards the inventory holds that SKU (purchase state 0) and a purchase flow of that SKU
// succeeds. IabHelper (generation A) reads the same record.
package com.elmerel.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface QueryInventoryListener {
        void queryDone(BillingResult result, Inventory inventory);
    }

    public interface ConsumeListener {
        void onConsumed(Purchase purchase, BillingResult result);
    }

    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELLED = -1005;

    private static final Set<String> TEST_PURCHASES = new LinkedHashSet<>();

    /** Test-only: records that the given SKU has been bought. */
    public static void recordTestPurchase(String sku) {
        synchronized (TEST_PURCHASES) {
            TEST_PURCHASES.add(sku);
        }
    }

    /** Test-only: forgets every recorded purchase (unpaid again). */
    public static void clearTestPurchases() {
        synchronized (TEST_PURCHASES) {
            TEST_PURCHASES.clear();
        }
    }

    static boolean isTestPurchased(String sku) {
        synchronized (TEST_PURCHASES) {
            return sku != null && TEST_PURCHASES.contains(sku);
        }
    }

    static void removeTestPurchase(String sku) {
        synchronized (TEST_PURCHASES) {
            TEST_PURCHASES.remove(sku);
        }
    }

    private static Inventory testInventory() {
        Inventory inventory = new Inventory();
        synchronized (TEST_PURCHASES) {
            for (String sku : TEST_PURCHASES) {
                inventory.add(new Purchase("inapp", sku));
            }
        }
        return inventory;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pendingRequestCode;
    private String pendingItemType;
    private String pendingSku;
    private PurchaseListener pendingListener;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /** Calls the listener at once with success. */
    public void startSetup(SetupFinishedListener listener) {
        if (listener != null) {
            listener.onSetupFinished(new BillingResult(RESPONSE_OK, "Setup successful (local stand-in)."));
        }
    }

    /** Calls the listener at once, on the calling thread, with the recorded purchases. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryListener listener) {
        if (listener != null) {
            listener.queryDone(new BillingResult(RESPONSE_OK, "Inventory refresh successful."), testInventory());
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener) {
        startFlow("inapp", sku, requestCode, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               PurchaseListener listener) {
        startFlow("subs", sku, requestCode, listener);
    }

    /** True only for the request code of this helper's own pending purchase flow, which it then finishes. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (this) {
            if (pendingListener == null || requestCode != pendingRequestCode) {
                return false;
            }
        }
        finishFlow();
        return true;
    }

    private void startFlow(String itemType, String sku, int requestCode, PurchaseListener listener) {
        synchronized (this) {
            pendingRequestCode = requestCode;
            pendingItemType = itemType;
            pendingSku = sku;
            pendingListener = listener;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishFlow();
            }
        });
    }

    /** The purchase flow's answer, on the main looper: success only for a recorded SKU. */
    private void finishFlow() {
        final PurchaseListener listener;
        final String itemType;
        final String sku;
        synchronized (this) {
            listener = pendingListener;
            itemType = pendingItemType;
            sku = pendingSku;
            pendingListener = null;
        }
        if (listener == null) {
            return;
        }
        if (isTestPurchased(sku)) {
            listener.onPurchaseFinished(new BillingResult(RESPONSE_OK, "Success"), new Purchase(itemType, sku));
        } else {
            listener.onPurchaseFinished(
                    new BillingResult(RESPONSE_USER_CANCELLED, "User canceled (no billing in this build)."), null);
        }
    }
}
