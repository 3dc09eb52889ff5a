/*
 * Screen for upgrading the word list size. The payment handler depends on the local language:
 * Hebrew gets a PayPalPaymentHandler and every other language an InAppPurchaseUpgrade, both built
 * as a WordListSizeUpgrade over mainViewGroup. The handler sees activity results first and is told
 * onPurchaseComplete when the activity is destroyed.
 */
package com.elmerel.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.elmerel.common.R;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.upgrade.InAppPurchaseUpgrade;
import com.elmerel.common.upgrade.PayPalPaymentHandler;
import com.elmerel.common.upgrade.WordListSizeUpgrade;
import com.elmerel.common.models.Language;

public class UpdateMyWordListSizeActivity extends BaseDrawerActivity {


    public WordListSizeUpgrade listSizeView;



    @Override
    protected String attachTaskFragment() {
        return getString(R.string.upgrade_word_list_action_bar_title);
    }



    @Override
    protected String resumeTracking() {
        return null;
    }

    @Override
    protected void reportNetworkError() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results the handler does not claim reach the base class, which passes them to any
        // Facebook callback manager.
        boolean handled = listSizeView.onActivityResult(  requestCode,  resultCode,  data);
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_my_word_list_size_activity);
        // The layout must be set first, so mainViewGroup exists when the handler is built on it.
        if (AppConstants.localLanguage == Language.Hebrew) {
            listSizeView = new PayPalPaymentHandler(this,(ViewGroup)this.findViewById(R.id.mainViewGroup));
        }
        else {
            listSizeView = new InAppPurchaseUpgrade(this,(ViewGroup)this.findViewById(R.id.mainViewGroup));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base onDestroy, and listSizeView is the handler created in onCreate.
        listSizeView.onPurchaseComplete();
    }
}
