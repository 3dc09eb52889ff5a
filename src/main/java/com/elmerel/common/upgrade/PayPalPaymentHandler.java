/*
 * Buys word-list size packages through the PayPal Android SDK, as one WordListSizeUpgrade
 * implementation. The constructor starts PayPalService with a shared configuration. startPurchase
 * launches PaymentActivity with request code 1111 and disables the form. onActivityResult handles
 * that code: on success it snapshots the payment into a PaymentRecord, submits it to the server
 * through PaymentSubmitTask and starts the upgrade. Cancel and invalid results re-enable the form.
 * PaymentRecord reads selectedPackage, so the selection must stay unchanged between startPurchase
 * and the result.
 */
package com.elmerel.common.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.PayPalConfirmationTask;
import com.elmerel.common.modules.TrackedRunnable;
import com.elmerel.common.tabs.GsonUtils;
import com.elmerel.common.tabs.Utilities;
import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.json.JSONException;

public class PayPalPaymentHandler extends WordListSizeUpgrade {

	/**
	 * Built once per process from an environment string chosen by isDevMode and the client id from
	 * AppConstants.
	 */
	private static PayPalConfiguration payPalConfig = new PayPalConfiguration().a
            (AppConstants.isDevMode ? "sandbox" : "live").b
            (AppConstants.payPalClientId).a(false);
    private PaymentRecord confirmation;
    protected Runnable paymentTask;


	public PayPalPaymentHandler(Activity ctx, ViewGroup rootView) {
		super(ctx, rootView);
		Intent intent = new Intent(ctx, PayPalService.class);
		intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
		ctx.startService(intent);
	}
	
	/**
	 * Reads response.id from the confirmation's JSON; throws JSONException if either key is
	 * missing.
	 */
	private String extractPaymentId(PaymentConfirmation confirmation) throws JSONException {
		return confirmation.a().getJSONObject("response").getString("id");
	}
	

	/**
	 * run() is called directly on the calling thread, and it only launches the asynchronous
	 * confirmation task.
	 */
	private void startPaymentTask() {
		paymentTask = new PaymentSubmitTask(confirmation);
		paymentTask.run();
	}
	
    @Override
    public void onPurchaseComplete() {
    	// stop service when done
		activity.stopService(new Intent(activity, PayPalService.class));    	
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only request code 1111 is handled; returning false lets the caller offer other results
    	// to other handlers.
    	boolean responsible = requestCode == 1111;
    	if (responsible)
        {
            Utilities.cancelBackgroundTimer();
        	if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm =
                    data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        confirmation = new PaymentRecord(confirm);
                        // The record is built and submitted before the upgrade starts.
                        // Integer.valueOf throws NumberFormatException if the words text is not a
                        // plain integer, and the JSONException catch does not handle that.
                        startPaymentTask();
                        startUpgrade(Integer.valueOf(selectedPackage.getWordsText()), confirmation);
                    } catch (JSONException e) {
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i("paymentExample", "The user canceled.");
                Utilities.setEnabledRecursive(contentLayout, true);
            } else if (resultCode == 2) {
                // Result code 2 is treated as an invalid payment or configuration, as the log text
                // says, and the form is re-enabled.
                Utilities.setEnabledRecursive(contentLayout, true);
                Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }
    	return responsible;
    }

    @Override
    public void startPurchase() {
        // The payment is created with intent "sale", the package price and the localized PayPal
        // currency.
        PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(selectedPackage.getPrice()),
    			Utilities.getLocalizeConsts().getUpgrage_words_paypal_currency(),
    			selectedPackage.getDescription(activity), "sale");
        
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
        intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);

        activity.startActivityForResult(intent, 1111);
        // The form stays disabled until onActivityResult receives this request's result.
        Utilities.setEnabledRecursive(contentLayout, false);
    }

    /**
     * A snapshot of one purchase. It is an inner class so it can read the outer selectedPackage
     * while being built.
     */
    private class PaymentRecord {
    	private String paymentId;
    	private String userName;
    	private float price;
    	private int wordCount;

        public PaymentRecord(PaymentConfirmation confirm) throws JSONException {
        	paymentId = extractPaymentId(confirm);
        	userName = ApplicationData.getInstance().getUserDetails().getUserName();
        	price = selectedPackage.getPrice();
        	wordCount =  Integer.valueOf(selectedPackage.getWordsText());
        }


        /**
         * This JSON form is the body PaymentSubmitTask sends to the server.
         */
        public String toSerializedString() {
            Gson gson = GsonUtils.getGson();
            return gson.toJson(this);
        }

        @Override
        public String toString() {
        	return "User: " + userName + "\n" +
        			"PaymentId: " + paymentId + "\n" +
        			"Package size: " + String.valueOf(wordCount) + " words\n" +
        			"price: " + String.valueOf(price);
        }
    }
    
    /**
     * Static, so the task holds only its record and not the handler or activity.
     */
    private static class PaymentSubmitTask extends TrackedRunnable {
    	PaymentRecord record;
    	
    	public PaymentSubmitTask(PaymentRecord rec) {
    		this.record = rec;
    	}

        @Override
        public void run() {
            TaskClient listener = new TaskClient() {

                public void onTaskFinished(Task task) {
                    if (task.hasError() && task.isNoInternetError())
                    {
                        // Only a no-internet failure re-queues this same runnable as pending.
                        // Success and other errors drop it.
                        Utilities.addPendingRunnable(PaymentSubmitTask.this);
                    }
                }
                
            };
            
            new PayPalConfirmationTask(listener, record.toSerializedString()).execute();
        }
    	
    }
}
