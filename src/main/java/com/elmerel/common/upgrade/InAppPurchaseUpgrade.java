/*
 * Buys word packages through IabHelper, using a SKU made of a prefix built from the app's package
 * name plus the package's word count. When a purchase finishes, the word count is read back from
 * the SKU and the base class's startUpgrade raises the limit. The purchase is then consumed. The
 * helper only sees activity results when the hosting screen forwards them through
 * onActivityResult.
 */
package com.elmerel.common.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.elmerel.billing.IabHelper;
import com.elmerel.billing.IabResult;
import com.elmerel.billing.Purchase;
import com.elmerel.common.R;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.tabs.Utilities;

public class InAppPurchaseUpgrade extends WordListSizeUpgrade implements IabHelper.OnIabPurchaseFinishedListener {
    /**
     * Example: package name com.x.app gives the prefix com.x.app.words, and a 500-word package
     * gets the SKU com.x.app.words500.
     */
    static String packagePrefix = BritannicaAppliction.getInstance().getPackageName().toLowerCase() + ".words";
    private final IabHelper billingHelper;
    private Purchase purchase;

    public InAppPurchaseUpgrade(Activity activity, ViewGroup layout) {
        super(activity, layout);
        activity.findViewById(R.id.paypal_logo).setVisibility(View.GONE);
        billingHelper = new IabHelper(BritannicaAppliction.getInstance().getApplicationContext(), AppConstants.base64PublicKey);
        billingHelper.enableDebugLogging(true);

        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.i("UpdateMyWordListSize", "setup complete");
            }
        });
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // The success check comes first, so info is only dereferenced for successful results. SKUs
        // with another prefix are logged and ignored.
        if (!result.isSuccess() || !info.getSku().startsWith(packagePrefix)) {
            Log.w("onIabPurchaseFinished", info + ", " + result);
            return;
        }
        this.purchase = info;
        // Strips the prefix, so com.x.app.words500 yields 500 words.
        startUpgrade(Integer.parseInt(info.getSku().substring(packagePrefix.length())), info.toString() + ", " + result.toString());
        // Consuming the purchase after the upgrade starts lets the same SKU be bought again.
        billingHelper.consumeAsync(info, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase info, IabResult result) {
                Log.i("onIabPurchaseFinished", "Purchase consumed");
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return billingHelper == null ? false : billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startPurchase() {
        billingHelper.launchPurchaseFlow(activity, packagePrefix + selectedPackage.getWordsText(), 16163, InAppPurchaseUpgrade.this);
    }

    private static final WordPackage[] packages2;

    static {
        // Builds WordPackage entries in the SparseArray's ascending key order, with keys as word
        // counts and values as prices.
        SparseArray<Float> upgrage_words_packages = Utilities.getLocalizeConsts().getUpgrage_words_packages();
        packages2 = new WordPackage[upgrage_words_packages.size()];
        for (int i = 0; i < upgrage_words_packages.size(); i++) {
            packages2[i] = new WordPackage(upgrage_words_packages.keyAt(i), upgrage_words_packages.valueAt(i));
        }
    }
}
