// Stands in for Google Play services ads' formats.NativeAd (base of the native ad kinds).
// Local stand-in, not the real SDK.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
