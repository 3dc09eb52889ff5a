// Stands in for Google Play services ads' formats.NativeAppInstallAd.
// Local stand-in, not the real SDK (AdLoader supplies the placeholder).
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public abstract NativeAd.Image getIcon();

    public abstract CharSequence getHeadline();

    public abstract Double getStarRating();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getBody();

    public abstract List<NativeAd.Image> getImages();
}
