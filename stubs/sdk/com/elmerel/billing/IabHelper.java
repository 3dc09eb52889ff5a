// Stands in for the absent in-app billing library's IabHelper (generation A: word-list packs).
// Local stand-in, not the real library; no store, key, setting or date is consulted. It answers
// UNPAID: setup succeeds and a purchase flow fails with response -1005 (user cancelled), unless a
// test's own call to BillingHelper.recordTestPurchase(sku) recorded that SKU: then the flow
// succeeds, and consumeAsync consumes it (the record is dropped).
package com.elmerel.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pendingRequestCode;
    private String pendingSku;
    private OnIabPurchaseFinishedListener pendingListener;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /** Calls the listener at once with success. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BillingHelper.RESPONSE_OK, "Setup successful (local stand-in)."));
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        synchronized (this) {
            pendingRequestCode = requestCode;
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

    /** Drops the recorded purchase and reports success on the main looper. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        if (purchase != null) {
            BillingHelper.removeTestPurchase(purchase.getSku());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsumeFinished(purchase, new IabResult(BillingHelper.RESPONSE_OK, "Successful consume"));
                }
            }
        });
    }

    private void finishFlow() {
        final OnIabPurchaseFinishedListener listener;
        final String sku;
        synchronized (this) {
            listener = pendingListener;
            sku = pendingSku;
            pendingListener = null;
        }
        if (listener == null) {
            return;
        }
        if (BillingHelper.isTestPurchased(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BillingHelper.RESPONSE_OK, "Success"), new Purchase("inapp", sku));
        } else {
            listener.onIabPurchaseFinished(
                    new IabResult(BillingHelper.RESPONSE_USER_CANCELLED, "User canceled (no billing in this build)."), null);
        }
    }
}
