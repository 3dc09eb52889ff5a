// Stands in for the Facebook Audience Network SDK's ads.NativeAd (4.x-era API).
// Local stand-in, not the real SDK and no network: each loadAd() answers, on the main looper, with
// a plain placeholder ad (title "Ad", no star rating) and calls the listener's onAdLoaded.
// downloadAndDisplayImage shows a solid grey box of the image's size.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Holds a load flag that loadAd sets on the main looper. Until then every ad getter returns null,
 * and afterwards getAdIcon and getAdCoverImage build a new Image on each call.
 */
public class NativeAd implements Ad {

    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Rating {
        private final double value;
        private final double scale;

        Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }

    private AdListener adListener;
    private volatile boolean loaded;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /**
     * Both overloads do nothing here, unlike the real SDK, which tracks clicks and impressions on
     * the view, so onAdClicked and onLoggingImpression are never called.
     */
    public void registerViewForInteraction(View view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public String getAdTitle() {
        return loaded ? "Ad" : null;
    }

    public String getAdBody() {
        return loaded ? "Placeholder ad" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image(128, 128) : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image(1200, 628) : null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null || imageView == null) {
            return;
        }
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.LTGRAY);
        box.setSize(image.getWidth(), image.getHeight());
        imageView.setImageDrawable(box);
    }
}
