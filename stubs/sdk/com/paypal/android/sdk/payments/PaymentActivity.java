// Stands in for the PayPal Android SDK's PaymentActivity.
// Local stand-in, not the real SDK and no network. Unpaid is the default: the activity finishes
// at once with RESULT_CANCELED. Only a test's own call to setTestConfirmationId(id) makes the
// next payment complete: that activity finishes with RESULT_OK and the extra
// "com.paypal.android.sdk.paymentConfirmation", a PaymentConfirmation whose a() holds the id.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class PaymentActivity extends Activity {

    private static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";

    private static String testConfirmationId;

    /**
     * Test-only: the next PaymentActivity completes the payment with this confirmation id (used
     * once). Null clears it, so payments are cancelled again.
     */
    public static synchronized void setTestConfirmationId(String paymentId) {
        testConfirmationId = paymentId;
    }

    private static synchronized String takeTestConfirmationId() {
        String id = testConfirmationId;
        testConfirmationId = null;
        return id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String paymentId = takeTestConfirmationId();
        if (paymentId == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(paymentId));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
