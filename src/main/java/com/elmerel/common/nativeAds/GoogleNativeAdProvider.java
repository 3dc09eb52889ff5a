/*
 * Loads one Google native ad through an AdLoader and serves it as a list row; the ad can be a
 * content ad or an app-install ad. getView returns an empty View until a load callback fires, and
 * it requests the ad on its first call. The callback builds a NativeAdView2 with a binder for that
 * ad type and tells the host adapter to refresh. Each binder writes the ad's text and images into
 * the layout's views. It then registers those views with the matching Google ad view, so the SDK
 * knows which view shows which asset. clearCache recycles the layout and drops references.
 */
package com.elmerel.common.nativeAds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elmerel.common.Resources2;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.AdapterHost;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.NativeAdView2;
import com.elmerel.common.views.NativeAdView2.Dimensions;
import com.elmerel.common.views.NativeAdView2.NativeAdBinder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;
import java.util.Stack;

public class GoogleNativeAdProvider implements AdapterHost {

    private Context context;
    AdLoader adLoader;
    private BaseAdapter adapter;
    private boolean adLoaded;
	private boolean loadRequested;

	private NativeAdView2 adLayout;
	private Stack<Bitmap> bitmapCache;

	@SuppressLint("LongLogTag")
	public GoogleNativeAdProvider(Context context, final CommonTypes.ImageLayout adStyle) {
		
		// The ad unit is read from server settings once, when the provider is constructed.
		String adUnit = BritannicaAppliction.getInstance().settings.Config_google_native_ad_tag;

		Log.d("GoogleNativeAdViewProvider", ("ad unit: " + adUnit));

		this.context = context;

        // A failed load leaves adLoaded false while loadRequested stays true, so getView never
        // retries.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // load failures are ignored
            }
        };

        // The loader accepts both formats, and whichever one arrives decides the layout and
        // binder. Images are requested in landscape orientation, with a single image per ad.
        adLoader = new AdLoader.Builder(context, adUnit).forContentAd(
                new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        bindContentAd(ad);
                        // The layout is bound before adLoaded is set, so a refresh triggered by
                        // notifyDataSetChanged finds it ready.
                        adLoaded=true;
                        if (adapter!=null)
                            adapter.notifyDataSetChanged();
                    }
                }
        ).forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        bindAppInstallAd(ad);
                        adLoaded=true;
                        if (adapter!=null)
                            adapter.notifyDataSetChanged();
                    }
                }
        ).withAdListener(adListener).withNativeAdOptions(
                new NativeAdOptions.Builder()
                        .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                        .setRequestMultipleImages(false)
                        .build()
        ).build();
	}

    /**
     * Both find helpers look up the SDK ad view by id inside the root that NativeAdView2 passes to
     * the binders, so each ad layout must contain the matching id.
     */
    private NativeContentAdView findContentAdView(ViewGroup view){
        return (NativeContentAdView)view.findViewById(Resources2.id.nativeContentAdView);
    }

    private void bindAppInstallAd(NativeAppInstallAd ad) {
        adLayout = new NativeAdView2(this.context, Resources2.layout.google_app_install_ad_unit,
                true, new AppInstallAdBinder(ad), bitmapCache);
        // The SDK ad view inside the new layout receives the ad object, tying the asset views the
        // binder registers to this ad.
        NativeAdView adView = (NativeAdView) adLayout.getView()
                .findViewById(Resources2.id.nativeAppInstallAdView);

        adView.setNativeAd(ad);
    }

    private void bindContentAd(NativeContentAd ad) {
        adLayout = new NativeAdView2(this.context, Resources2.layout.google_content_ad_unit,
                true, new ContentAdBinder(ad), bitmapCache);
        NativeAdView adView = (NativeAdView) adLayout.getView()
                .findViewById(Resources2.id.nativeContentAdView);

        adView.setNativeAd(ad);
    }

    private NativeAppInstallAdView findAppInstallAdView(ViewGroup view){
        return (NativeAppInstallAdView) view.findViewById(Resources2.id.nativeAppInstallAdView);
    }

    @Override
	public View getView() {
		View view = null;
        
		// Same flow as the other provider: disabled ads give an empty View, and a loaded ad gives
		// its layout. Otherwise a single load is requested, with a default PublisherAdRequest, and
		// an empty View is shown meanwhile.
		if (!Utilities.isAdsEnabled())
		{
			view = new View(this.context);
		}
		else if (adLoaded) {
            view = adLayout.getView();
        } else{
			if (!this.loadRequested)
            {
                this.loadRequested=true;
                adLoader.loadAd(new PublisherAdRequest.Builder().build());
            }
            view = new View(this.context);
        }
        
		return view;
	}

	@Override
	public void setAdapter2(BaseAdapter source) {
		this.adapter = source;
	}

	/**
	 * Fills the app-install layout. The ad's icon serves as the main image, and bindIcon
	 * deliberately does nothing.
	 */
	class AppInstallAdBinder implements NativeAdBinder {

        private NativeAppInstallAd appInstallAd;

        public AppInstallAdBinder(NativeAppInstallAd appInstallAd) {
            this.appInstallAd = appInstallAd;
        }

        @Override
        public void bindImage(ImageView iconView, ViewGroup rootView) {
            NativeAd.Image thumbnail = appInstallAd.getIcon();

            if (thumbnail != null) {
                // The icon drawable is assumed to be a BitmapDrawable. With no icon, the image
                // view is hidden and not registered.
                iconView.setImageBitmap(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

                findAppInstallAdView(rootView).setIconView(iconView);
            }
            else{
                iconView.setVisibility(View.GONE);
            }

        }

        @Override
        public void bindTitle(TextView titleView, ViewGroup rootView) {
            titleView.setText(appInstallAd.getHeadline());

            findAppInstallAdView(rootView).setHeadlineView(titleView);
        }

        @Override
        public boolean shouldShowRating(RatingBar ratingBar, ViewGroup rootView) {
            // Returns false and leaves the bar untouched when the ad has no star rating.
            Double rating = appInstallAd.getStarRating();
            boolean result = false;
            if (rating != null) {
                result = true;
                // The rating value is set on the bar, keeping its fraction: 4.6 fills 4.6 stars.
                ratingBar.setRating(rating.floatValue());
            }

            return result;
        }

        @Override
        public NativeAdView2.Dimensions getDimensions() {
            NativeAd.Image thumbnail = appInstallAd.getIcon();

            // The size comes from the icon bitmap, the same image that bindImage displays.
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            return new Dimensions(width, height);
        }

        @Override
        public void bindIcon(ImageView iconView, ViewGroup rootView) {
        }

        @Override
        public void bindCallToAction(TextView callToActionButton, ViewGroup rootView) {
            callToActionButton.setText(appInstallAd.getCallToAction());

            findAppInstallAdView(rootView).setCallToActionView(callToActionButton);
        }

        @Override
        public int getWidthDivisor() {
            return 2;
        }

        @Override
        public boolean shouldShowBody(TextView bodyTextView, ViewGroup rootView) {
            bodyTextView.setText(appInstallAd.getBody());

            findAppInstallAdView(rootView).setBodyView(bodyTextView);
            return true;
        }

        @Override
        public void clearCache() {
            // Recycles each image bitmap and the icon bitmap. Ones already recycled are skipped,
            // so repeated calls do not recycle a bitmap twice.
            for(NativeAd.Image image : appInstallAd.getImages()) {
                if (!((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled()) {
                    ((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
                }
            }
            NativeAd.Image image = appInstallAd.getIcon();
            if (image != null){
                if (!((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled()) {
                    ((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
                }
            }
        }

    }

	@Override
	public void setRecycledBitmaps(Stack<Bitmap> recycledBitmaps) {

        // The stack is passed to an existing layout now and also kept for a layout built after a
        // later load.
        if (adLayout != null) {
            adLayout.setRecycledBitmaps(recycledBitmaps);
        }
        bitmapCache = recycledBitmaps;
	}
	
	/**
	 * Fills the content-ad layout. getDimensions crops the chosen image into croppedImage, and
	 * bindImage only shows that field, so getDimensions must run before bindImage.
	 */
	class ContentAdBinder implements NativeAdBinder {

        private NativeContentAd contentAd;
        /**
         * Index of the image with the smallest height-to-width ratio, that is, the widest one.
         */
        private int bestImageIndex;
        private Bitmap croppedImage;

        public ContentAdBinder(NativeContentAd contentAd) {
            this.contentAd = contentAd;
        }

        @Override
        public void bindImage(ImageView iconView, ViewGroup rootView) {
            iconView.setImageBitmap(croppedImage);
            findContentAdView(rootView).setImageView(iconView);
        }

		@SuppressWarnings("deprecation")
		@Override
		public void bindTitle(TextView titleView, ViewGroup rootView) {
            // The headline is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
            titleView.setText(Html.fromHtml(contentAd.getHeadline().toString()));

            findContentAdView(rootView).setHeadlineView(titleView);
        }

        @Override
        public boolean shouldShowRating(RatingBar ratingBar, ViewGroup rootView) {
            return false;
        }

        @SuppressWarnings("deprecation")
		@Override
        public NativeAdView2.Dimensions getDimensions() {
            // Expects at least one image; with an empty list, drawable stays null and the bitmap
            // lookup after the loop throws.
            List<NativeAd.Image> images = contentAd.getImages();
            
            Drawable drawable = null;
            
            // Starting from Float.MAX_VALUE, any image beats the initial value. For images of
            // 600x300 (ratio 0.5) and 400x400 (ratio 1.0), index 0 is kept.
            float bestRatio = Float.MAX_VALUE;
            int index = 0;
            for (NativeAd.Image image : images) {
            	
            	drawable = image.getDrawable();
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                
                float ratio = (float)height / (float)width;
                
                if (ratio < 0)
                	ratio = 1 / ratio;
                
                if (ratio < bestRatio)
                {
                	bestImageIndex = index;
                	bestRatio = ratio;
                }
                
                ++index;
            }
            
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            
            int left = 0;
            int top = 0;
            
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            // crop the longer side, keeping the crop centered
            if (width > height)
            {
            	int croppedWidth;
            	
            	// A 1000x400 image has ratio 0.4, below 0.8, so croppedWidth is 800 and left is
            	// 100, giving 800x400. A 500x450 image has ratio 0.9, so it is cut to 450x450 with
            	// left 25.
            	if ((float)height / width < 0.8f){
            		croppedWidth = (int)(width * 0.8f);
            	}
            	else {
            		croppedWidth = height;
            	}
            	
            	left = (width - croppedWidth) / 2;
            	width = croppedWidth;
            }
            else
            {
            	int croppedHeight;
            	
            	// Tall images mirror this: 300x600 gives croppedHeight 480 and top 60. A square
            	// 400x400 image has ratio 1, so croppedHeight is 400 and top stays 0, leaving it
            	// uncut.
            	if ((float)width / height < 0.8){
            		croppedHeight = (int)(height * 0.8f);
            	}
            	else {
            		croppedHeight = width;
            	}
            	
            	top = (height - croppedHeight) / 2;
            	height = croppedHeight;
            }
            
            try {
            	croppedImage = Bitmap.createBitmap(bitmap, left, top, width, height);
            } catch (Exception e) {
            	Analytics.sendException(BritannicaAppliction.getInstance(), e);
            	
            	// fall back to a 1x1 placeholder bitmap
            	croppedImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            
            // The returned size is the crop area, even when the 1x1 fallback bitmap was used.
            return new Dimensions(width, height);
        }

        @Override
        public void bindIcon(ImageView iconView, ViewGroup rootView) {
            NativeAd.Image logo = contentAd.getLogo();

            // The logo is optional. Without one, the icon view is hidden and not registered with
            // the ad view.
            if (logo != null) {
                iconView.setImageDrawable(logo.getDrawable());
                findContentAdView(rootView).setLogoView(iconView);
            }
            else{
                iconView.setVisibility(View.GONE);
            }

        }

        @Override
        public void bindCallToAction(TextView callToActionButton, ViewGroup rootView) {
            callToActionButton.setText(contentAd.getCallToAction());

            findContentAdView(rootView).setCallToActionView(callToActionButton);
        }

        @Override
        public int getWidthDivisor() {
            return 3;
        }

        @Override
        public boolean shouldShowBody(TextView bodyTextView, ViewGroup rootView) {
            bodyTextView.setText(contentAd.getBody());

            findContentAdView(rootView).setBodyView(bodyTextView);
            
            return true;
        }

        @Override
        public void clearCache() {
        }

    }

	@Override
	public void clearCache() {

        // The layout is recycled before its reference is dropped. With adLoader cleared too, this
        // provider must not be asked for views afterwards.
        if (adLayout!=null)
            adLayout.recycle();
		this.bitmapCache = null;
		this.adapter = null;
		this.adLayout = null;
		this.adLoader = null;
	}
}
