// Stands in for Google Play services ads' formats.NativeContentAdView.
// Local stand-in, not the real SDK: the asset views are accepted and not tracked.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageView(View view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setLogoView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setBodyView(View view) {
    }
}
