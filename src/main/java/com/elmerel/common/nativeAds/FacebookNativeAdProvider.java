/*
 * Wraps one Facebook NativeAd as a list row provider, and also acts as the binder that fills that
 * ad's layout. getView returns an empty View until the ad has loaded, and it starts the load on
 * its first call. When the listener reports the load, buildAdView creates a NativeAdView2 with
 * this object as its binder. The host adapter is then told to refresh, so getView is asked again
 * and returns the built layout. setRecycledBitmaps and clearCache manage the bitmap stack and
 * references shared with that layout.
 */
package com.elmerel.common.nativeAds;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elmerel.common.Resources2;
import com.elmerel.common.config.AdapterHost;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.views.NativeAdView2;
import com.elmerel.common.views.NativeAdView2.Dimensions;
import com.elmerel.common.views.NativeAdView2.NativeAdBinder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.Stack;

public class FacebookNativeAdProvider implements AdapterHost, NativeAdBinder {

    private Context context;
    private NativeAd nativeAd;
    private NativeAdView2 adLayout;
    CommonTypes.ImageLayout adStyle;
    private boolean adLoaded;
	private BaseAdapter adapter;
	private boolean loadRequested;

	private Stack<Bitmap> bitmapCache;

	public FacebookNativeAdProvider(Context context, CommonTypes.ImageLayout adStyle,
									String placementId) {

		this.context = context;
        this.adStyle = adStyle;
        // The ad object is created here, but no load starts until getView runs while ads are
        // enabled.
        nativeAd = new NativeAd(this.context, placementId);

		Log.i(FacebookNativeAdProvider.class.getSimpleName(), "loading ad");

		AdListener listener = new AdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				Log.i(FacebookNativeAdProvider.class.getSimpleName(), "ad loaded");
				// Callbacks for any other Ad are ignored. The view is built before adLoaded is
				// set, so once the flag is true, getView finds a layout.
				if (ad == nativeAd){
					buildAdView();
					adLoaded=true;
					if (FacebookNativeAdProvider.this.adapter!=null){
						FacebookNativeAdProvider.this.adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Errors are only logged. adLoaded stays false and loadRequested stays true, so
				// getView keeps returning an empty View and never starts another load.
				Log.e(FacebookNativeAdProvider.class.getSimpleName(), "ad error: " + adError.getErrorMessage());
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		};

		nativeAd.setAdListener(listener);
	}

    private void addViewIfNotNull(View view, ArrayList<View> views){
        if (view!=null){
            views.add(view);
        }
    }

	/**
	 * WITH_MAIN_IMAGE selects the from_english layout, WITHOUT_MAIN_IMAGE the to_english one, and
	 * any other style, such as BANNER, falls through to the banner layout. The flag passed to
	 * NativeAdView2 is true only for WITH_MAIN_IMAGE.
	 */
	private void buildAdView() {
        int layout;

		if (adStyle == CommonTypes.ImageLayout.WITH_MAIN_IMAGE){
            layout = Resources2.layout.facebook_ad_unit_from_english;
        } else if(adStyle == CommonTypes.ImageLayout.WITHOUT_MAIN_IMAGE) {
            layout = Resources2.layout.facebook_ad_unit_to_english;
        }
		else
		{
			layout = Resources2.layout.banner_native_ad;
		}

		adLayout = new NativeAdView2(context, layout,
                adStyle == CommonTypes.ImageLayout.WITH_MAIN_IMAGE, this, bitmapCache);

		// The layout must contain ad_text and adchoice_container views; findViewById returning
		// null for either would throw here.
		adLayout.getView().findViewById(Resources2.id.ad_text).setVisibility(View.VISIBLE);

		
        // Adding a AdChoices icon
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd);

		ViewGroup adchoiceContainer = (ViewGroup)adLayout.getView().findViewById(Resources2.id.adchoice_container);
		adchoiceContainer.addView(adChoicesView);

        // Only the part views that exist in the chosen layout are added as click targets, so a
        // layout lacking one of them still registers the rest.
        ArrayList<View> clickableViews = new ArrayList<>();
        addViewIfNotNull(adLayout.getCallToActionView(), clickableViews);
        addViewIfNotNull(adLayout.getImageView(), clickableViews);
        addViewIfNotNull(adLayout.getTitleView(), clickableViews);
        addViewIfNotNull(adLayout.getIconView(), clickableViews);
        addViewIfNotNull(adLayout.getBodyView(), clickableViews);
        
        int resId = Resources2.id.ad_content;
        
        View view = adLayout.getView().findViewById(resId);
        
        // The ad_content view is registered as the ad's container, with the collected part views
        // as its clickable children.
        nativeAd.registerViewForInteraction(adLayout.getView().findViewById(resId), clickableViews);
	}

	@Override
	public View getView() {
		View view = null;
		
		// When ads are disabled, an empty placeholder View is returned and no load is requested.
		if (!Utilities.isAdsEnabled())
		{
			view = new View(this.context);
		}
		else if (adLoaded) {
            view = adLayout.getView();
        } else{
			// loadRequested limits loadAd to a single call per provider, however often the list
			// asks for this row.
			if (!this.loadRequested)
            {
                this.loadRequested=true;
                nativeAd.loadAd();
            }
            view = new View(this.context);
        }
		return view;
	}

	@Override
	public void setAdapter2(BaseAdapter source) {
		this.adapter = source;
	}

	@Override
	public void bindImage(ImageView iconView, ViewGroup rootView) {

        NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), iconView);
	}

	@Override
	public void bindTitle(TextView titleView, ViewGroup rootView) {

        titleView.setText(nativeAd.getAdTitle());
	}

	@Override
	public void setRecycledBitmaps(Stack<Bitmap> recycledBitmaps) {
		// The stack is passed to an existing layout now and also kept for a layout built after a
		// later load.
		if (this.adLayout!=null)
			this.adLayout.setRecycledBitmaps(recycledBitmaps);
		this.bitmapCache = recycledBitmaps;
	}

	@Override
	public boolean shouldShowRating(RatingBar ratingBar, ViewGroup rootView) {
		boolean result = false;
		
		// The BANNER style never shows a rating. Otherwise, the scale sets the star count and the
		// value the fill; for example, scale 5.0 and value 4.5 give 5 stars with 4.5 filled.
		if(this.adStyle != CommonTypes.ImageLayout.BANNER){
	        NativeAd.Rating rating = nativeAd.getAdStarRating();
	        if (rating != null) {
	        	result = true;
	            ratingBar.setNumStars((int)rating.getScale());
	            ratingBar.setRating((float) rating.getValue());
	        }
		}
        
        return result;
	}

	@Override
	public NativeAdView2.Dimensions getDimensions() {
        // The reported size is the cover image's width and height as given by the ad, not a
        // measured view.
        NativeAd.Image iconImage = nativeAd.getAdCoverImage();
		
        int width = iconImage.getWidth();
        int height = iconImage.getHeight();
        
		return new Dimensions(width, height);
	}

	@Override
	public void bindIcon(ImageView iconView, ViewGroup rootView) {

        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
	}

	@Override
	public void bindCallToAction(TextView callToActionButton, ViewGroup rootView) {

        callToActionButton.setText(nativeAd.getAdCallToAction());
        callToActionButton.setVisibility(View.VISIBLE);
	}

	@Override
	public int getWidthDivisor() {
		return 2;
	}

	@Override
	public boolean shouldShowBody(TextView bodyTextView, ViewGroup rootView) {

        // With WITH_MAIN_IMAGE the body text is left unchanged and false is returned. Every other
        // style sets the ad body text and returns true.
        boolean result = adStyle == CommonTypes.ImageLayout.WITH_MAIN_IMAGE;
		if (!result) bodyTextView.setText(nativeAd.getAdBody());
		return !result;
	}

	@Override
	public void clearCache() {
		// Drops every reference, including the ad itself, so no method that reads the ad or layout
		// may be called on this provider afterwards.
		this.bitmapCache = null;
		this.adapter = null;
		this.adLayout = null;
		this.nativeAd = null;
	}
}
