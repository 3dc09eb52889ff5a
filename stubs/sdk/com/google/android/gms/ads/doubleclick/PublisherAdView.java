// Stands in for Google Play services ads' doubleclick.PublisherAdView (a banner view).
// Local stand-in, not the real SDK and no network: each loadAd() shows, on the main looper, a
// plain placeholder ad (a solid grey box of the ad size, labelled "Ad") and calls onAdLoaded.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {

    private AdListener adListener;
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        if (adSizes != null && adSizes.length > 0 && adSizes[0] != null) {
            adSize = adSizes[0];
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                TextView box = new TextView(getContext());
                box.setText("Ad");
                box.setGravity(Gravity.CENTER);
                box.setTextColor(Color.DKGRAY);
                box.setBackgroundColor(Color.LTGRAY);
                removeAllViews();
                addView(box, new FrameLayout.LayoutParams(
                        Math.round(adSize.getWidth() * density),
                        Math.round(adSize.getHeight() * density),
                        Gravity.CENTER));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
