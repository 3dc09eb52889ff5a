// Stands in for the PayPal Android SDK's PaymentConfirmation.
// Local stand-in, not the real SDK. It keeps the obfuscated name the app calls: a() returns the
// confirmation as JSON, {"response":{"id":<payment id>,"state":"approved"}}.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentConfirmation implements Parcelable {

    private final String paymentId;

    PaymentConfirmation(String paymentId) {
        this.paymentId = paymentId;
    }

    public JSONObject a() {
        try {
            JSONObject response = new JSONObject();
            response.put("id", paymentId);
            response.put("state", "approved");
            // Only the response member is built here; the SDK's confirmation JSON also carries
            // client and response_type members.
            JSONObject confirmation = new JSONObject();
            confirmation.put("response", response);
            return confirmation;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentId);
    }

    public static final Parcelable.Creator<PaymentConfirmation> CREATOR =
            new Parcelable.Creator<PaymentConfirmation>() {
                @Override
                public PaymentConfirmation createFromParcel(Parcel in) {
                    return new PaymentConfirmation(in.readString());
                }

                @Override
                public PaymentConfirmation[] newArray(int size) {
                    return new PaymentConfirmation[size];
                }
            };
}
