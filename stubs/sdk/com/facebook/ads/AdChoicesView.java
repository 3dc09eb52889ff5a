// Stands in for the Facebook Audience Network SDK's ads.AdChoicesView.
// Local stand-in, not the real SDK: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
