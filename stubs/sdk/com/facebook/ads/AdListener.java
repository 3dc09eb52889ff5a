// Stands in for the Facebook Audience Network SDK's ads.AdListener.
// Local stand-in, not the real SDK.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    default void onLoggingImpression(Ad ad) {
    }
}
