// Stands in for Google Play services ads' formats.NativeAdOptions.
// Local stand-in, not the real SDK: the options are accepted and ignored.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    public static final int ORIENTATION_LANDSCAPE = 2;

    public static final class Builder {

        public Builder() {
        }

        public Builder setImageOrientation(int orientation) {
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }

    private NativeAdOptions() {
    }
}
