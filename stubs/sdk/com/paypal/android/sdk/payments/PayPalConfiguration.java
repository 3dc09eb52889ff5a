// Stands in for the PayPal Android SDK's PayPalConfiguration.
// Local stand-in, not the real SDK. It keeps the obfuscated setter names the app calls:
// a(String) = environment, b(String) = client id, a(boolean) = accept credit cards.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public final class PayPalConfiguration implements Parcelable {

    private String environment;
    private String clientId;
    private boolean acceptCreditCards = true;

    public PayPalConfiguration() {
    }

    /** Environment ("sandbox", "live"). */
    public PayPalConfiguration a(String environment) {
        this.environment = environment;
        return this;
    }

    /** Client id. */
    public PayPalConfiguration b(String clientId) {
        this.clientId = clientId;
        return this;
    }

    /** Whether card payments are offered. */
    public PayPalConfiguration a(boolean acceptCreditCards) {
        this.acceptCreditCards = acceptCreditCards;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(environment);
        dest.writeString(clientId);
        dest.writeInt(acceptCreditCards ? 1 : 0);
    }

    public static final Parcelable.Creator<PayPalConfiguration> CREATOR =
            new Parcelable.Creator<PayPalConfiguration>() {
                @Override
                public PayPalConfiguration createFromParcel(Parcel in) {
                    return new PayPalConfiguration().a(in.readString()).b(in.readString())
                            .a(in.readInt() != 0);
                }

                @Override
                public PayPalConfiguration[] newArray(int size) {
                    return new PayPalConfiguration[size];
                }
            };
}
