/*
 * Places one bottom banner into a container and reloads it. The banner is a BannerNativeAd when
 * the native flag was passed to the constructor; otherwise the application's bottom-banner setting
 * picks either a Google Publisher ad view or a WebView-based AdWebView. showBanner must run first
 * to create the view. loadBanner and the pause, resume and destroy methods then act on whichever
 * view exists and skip the others. Ads show only while Utilities.isAdsEnabled returns true, and
 * most loads send an analytics event.
 */
package com.elmerel.common.tabs;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elmerel.common.Resources2;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.Marker;
import com.elmerel.common.modules.AbstractResultHandler;
import com.elmerel.common.modules.AdWebView;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.nativeAds.BannerNativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Manages the bottom banner ads.
 */

public class AdsManager {

	private static String TAG = "AdsManager";

	private static boolean initialized = false;
    public Activity activity;
    public AbstractResultHandler settings;
	private PublisherAdView publisherAdView;
    private AdWebView elsBanner;
	/**
	 * Set only in showBanner. Until then it is false, so loadBanner takes the web-view path, which
	 * does nothing while elsBanner is null.
	 */
	private boolean isGoogleSdk;
	private BannerNativeAd nativeAd;

	private long lastAdTime = -999L;

	public boolean visible = true;


	private boolean nativeShown = false;
	private boolean dfpShown = false;
	private boolean elsShown = false;
	private boolean offlineShown = false;

	/**
	 * Read from the application settings when the instance is created, so the application instance
	 * must already exist at that point.
	 */
	private int interstitialCloseDelay = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_AlwaysCloseAfterXMiliSec;
	
	
	private boolean adsEnabled;
	private boolean useBackgroundColor = false;
    private boolean useNativeAd = false;

	/**
	 * Only adsEnabled, the activity and the native flag are stored; the native flag fixes which
	 * kind of banner showBanner builds.
	 */
	public AdsManager(boolean adsEnabled, Activity activity, Marker settings, boolean useNativeAdvanced){
		this.adsEnabled = adsEnabled;
        this.activity = activity;
        this.useNativeAd = useNativeAdvanced;
    }


    private void createNativeAd(Activity activity, final LinearLayout container) {
		if(container != null){

            nativeAd = new BannerNativeAd(activity);
            // Nothing is loaded here; the native ad is started only when loadBanner reaches
            // refreshNativeAd.
            container.addView(nativeAd);

		}
    }


	/**
	 * Create a new DFP Banner ad.
	 */
	private void createDfpBanner(Activity activity, final LinearLayout container,
			AdSize adSize, final String adUnitId) {
		try {
			if (container == null)
				return;

			publisherAdView = new PublisherAdView(activity);
			publisherAdView.setAdUnitId(adUnitId);
			publisherAdView.setAdSizes(adSize);

			// Read only at creation, so setUseBackgroundColor must be called before showBanner to
			// have any effect.
			if (useBackgroundColor) {
				int backgroundColor = this.activity.getResources().getColor(Resources2.color.screen_bottom_part_background);

				publisherAdView.setBackgroundColor(backgroundColor);
			}

			publisherAdView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					
					String eventLabel = "onFailedToReceiveAd ([" + errorCode + "][" + adUnitId + "])"; 
					// A failure is only reported to analytics, tagged with the error code and ad
					// unit id; no other banner replaces it.
					Analytics.sendEvent(
							Analytics.category, 
							Analytics.ActionNames.bannerAdRequestFailedToLoad, 
							eventLabel);
				}
			});

			container.addView(publisherAdView);

			// Loads right after the view is added, because showBanner has already set isGoogleSdk;
			// a Google banner therefore needs no extra loadBanner call.
			loadBanner();
			
		} catch (Exception e) {
			
			// Any exception during creation or the first load is only logged at debug level.
			Log.d(TAG, e.toString());
		}
	}

	private void createElsBanner(Activity activity, LinearLayout container,
			String url) {
		try {
            Log.d("AcmeElsBanner", "CreateDFPBannerAd");

			if (container != null) {

                Log.d("AcmeElsBanner", "CreateDFPBannerAd != null");
				// Inflates the frame into the container and attaches it, then looks up the frame
				// and the web view inside what was just added.
				activity.getLayoutInflater().inflate(Resources2.layout.banner_frame, container, true);
                FrameLayout bannerFrame = (FrameLayout)container.findViewById(Resources2.id.bottomBannerFrame);
				WebView webView = (WebView)bannerFrame.findViewById(Resources2.id.WelteVexBannerWebView);
				elsBanner = new AdWebView(activity, url, webView);

                Log.d(TAG, "created _AcmeElsBannerAd");

                // The web view is made visible, but its ad loads only later through
                // showOfflineBanner.
                elsBanner.webView.setVisibility(View.VISIBLE);
                bannerFrame.setVisibility(View.VISIBLE);

			}

		} catch (Exception e) {
			
			Log.d(TAG, e.toString());
		}
	}

    /** Show the native banner.*/
    private void refreshNativeAd(){
        if(nativeAd != null){
            // With ads disabled, the native view is hidden and not refreshed.
            if(!Utilities.isAdsEnabled()) nativeAd.setVisibility(View.GONE);
            else{
                nativeAd.initAds();

            }
        }
    }


	public void hideDfpBanner() {
		if (publisherAdView != null)
			publisherAdView.setVisibility(View.GONE);
	}

	/**
	 * Show the corresponding banner based on 
	 * the configuration.
	 */
	public void showBanner(Activity activity,
			LinearLayout container, String adUnitId, String url) {

		try {

			isGoogleSdk = BritannicaAppliction.getInstance().settings.Config_Ads_BottomBanner_SDK_IsGoogleSDK;
            if(useNativeAd) createNativeAd(activity, container);
            else if (isGoogleSdk)
				createDfpBanner(activity, container, AdSize.BANNER, adUnitId);
            else  createElsBanner(activity, container, url);


		} catch (Exception e) {

			Log.d(TAG, e.toString());
		}

	}
	public void setUseBackgroundColor(boolean useBackgroundColor) {
		this.useBackgroundColor = useBackgroundColor;
	}

	/**
	 * Load the banner.
	 */
	public void loadBanner()
	{
        if(this.useNativeAd){
            refreshNativeAd();
        }else {
            // When ads are disabled, the Google view is hidden and the method returns early, so no
            // analytics event is sent in that case.
            if (!Utilities.isAdsEnabled()) {
                if (publisherAdView != null)
                    publisherAdView.setVisibility(View.GONE);
                return;
            }

            if (isGoogleSdk && publisherAdView != null) {

                publisherAdView.setVisibility(View.VISIBLE);
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                publisherAdView.loadAd(adRequest);

            } else {
                // Handles both the web-view banner and a Google configuration whose view was never
                // created.
                showOfflineBanner();
            }
        }
        Analytics.sendEvent(
                    Analytics.category,
                    Analytics.ActionNames.adRequest, 
                    Analytics.EventNames.bannerAdRequest);



	}
    public void pauseNative(){
        if(nativeAd != null) nativeAd.showAds();
    }
    /**
     * Calls loadAds on the native ad if one exists; otherwise falls back to loadBanner.
     */
    public void resumeNative(){
        if(nativeAd != null) nativeAd.loadAds();
        else loadBanner();
    }

    public void destroyBanner() {
        if(nativeAd != null){
            nativeAd.refreshAds();
        }else loadBanner();
    }
    /**
     * Loads the web-view ad only when ads are enabled and createElsBanner has already built it.
     */
    public void showOfflineBanner(){
        if(Utilities.isAdsEnabled()){
            if(elsBanner != null) elsBanner.loadAd();
        }
    }
    public void destroyNative(){
        if(nativeAd != null) nativeAd.hideAds();
        if(publisherAdView != null) publisherAdView.destroy();
    }

}
