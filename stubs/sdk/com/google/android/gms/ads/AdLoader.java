// Stands in for Google Play services ads' AdLoader (native content / app-install ads).
// Local stand-in, not the real SDK and no network: each loadAd() answers, on the main looper, with
// a plain placeholder ad (headline "Ad", solid grey images, no star rating): a content ad if a
// content listener was given, otherwise an app-install ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder copies the two listeners into the loader. Each loadAd posts one task that builds a new
 * placeholder, drawing its bitmaps as it is constructed, and hands it to one listener. With
 * neither listener set, nothing is delivered.
 */
public class AdLoader {

    public static class Builder {
        private final Context context;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallListener = listener;
            return this;
        }

        /**
         * The listener is dropped, unlike in the real SDK, so no AdListener callback such as
         * onAdLoaded or onAdFailedToLoad ever runs.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private final Context context;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.contentListener = builder.contentListener;
        this.appInstallListener = builder.appInstallListener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (contentListener != null) {
                    contentListener.onContentAdLoaded(new PlaceholderContentAd());
                } else if (appInstallListener != null) {
                    appInstallListener.onAppInstallAdLoaded(new PlaceholderAppInstallAd());
                }
            }
        });
    }

    /**
     * Sizes are pixels of a new bitmap, so each call allocates one: 600 by 314 at 4 bytes a pixel
     * is about 754 KB.
     */
    private NativeAd.Image box(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    private List<NativeAd.Image> images() {
        List<NativeAd.Image> images = new ArrayList<>();
        images.add(box(600, 314));
        return images;
    }

    private class PlaceholderContentAd extends NativeContentAd {
        private final List<NativeAd.Image> images = images();
        private final NativeAd.Image logo = box(64, 64);

        @Override
        public CharSequence getHeadline() {
            return "Ad";
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return images;
        }

        @Override
        public NativeAd.Image getLogo() {
            return logo;
        }

        @Override
        public CharSequence getCallToAction() {
            return "Open";
        }

        @Override
        public CharSequence getBody() {
            return "Placeholder ad";
        }
    }

    private class PlaceholderAppInstallAd extends NativeAppInstallAd {
        private final List<NativeAd.Image> images = images();
        private final NativeAd.Image icon = box(128, 128);

        @Override
        public NativeAd.Image getIcon() {
            return icon;
        }

        @Override
        public CharSequence getHeadline() {
            return "Ad";
        }

        @Override
        public Double getStarRating() {
            return null;
        }

        @Override
        public CharSequence getCallToAction() {
            return "Open";
        }

        @Override
        public CharSequence getBody() {
            return "Placeholder ad";
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return images;
        }
    }
}
