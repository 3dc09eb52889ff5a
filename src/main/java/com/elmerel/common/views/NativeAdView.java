/*
 * Loads one Facebook native ad and fills a pre-inflated layout with it, so a list adapter can show
 * it as a row. The constructor picks a placement and a layout from the language flag, attaches a
 * listener and starts the load. When the ad arrives, the listener fills the views, sets the show
 * flag and asks the adapter to redraw. Callers read getView and shouldShow. shouldShow stays false
 * until a load succeeds, and it stays false after an error.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.consts.ConstsCommon;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

public class NativeAdView {
	private Context _Context;
	private NativeAd _NativeAd;
	private View _AdView;
	private BaseAdapter _Adapter;
	private boolean _ShouldShow;
	private boolean _WithImage;
	
	public NativeAdView(Context pContext, boolean isToEnglish) {
		super();
		_Context = pContext;
		_WithImage = !isToEnglish;
		
		_NativeAd = new NativeAd(_Context, isToEnglish
				? ConstsCommon.FACEBOOK_NATIVE_AD_PLACEMENT_ALT_ID
				: ConstsCommon.FACEBOOK_NATIVE_AD_PLACEMENT_ID);
		Log.i(NativeAdView.class.getSimpleName(), "loading ad");
		
		// The listener is attached and the layout inflated before loadAd, so _AdView already
		// exists when onAdLoaded fills it.
		_NativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad pAd, AdError pError) {
				Log.e(NativeAdView.class.getSimpleName(), "ad error: " + pError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad pAd) {
				Log.i(NativeAdView.class.getSimpleName(), "ad loaded");
				// Ignores callbacks for any ad object other than the one this instance created.
				if (pAd == _NativeAd) {
					inflateAd();
					_ShouldShow = true;
					
					// Notifying makes an attached adapter re-query its rows, so it sees shouldShow
					// now returning true.
					if (_Adapter != null)
						_Adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onAdClicked(Ad pAd) {
				// Not needed
			}
		});
		
		_AdView = LayoutInflater.from(pContext)
				.inflate(isToEnglish
						? R.layout.ad_unit_to_english
						: R.layout.ad_unit_from_english,
						null);
		_NativeAd.loadAd();
	}
	
	private void inflateAd() {
		ImageView adIcon = (ImageView) _AdView.findViewById(R.id.nativeAdIcon);
		TextView adTitle = (TextView) _AdView.findViewById(R.id.nativeAdTitle);
		TextView adButton = (TextView) _AdView.findViewById(R.id.nativeAdCallToAction);
		RatingBar adRating = (RatingBar) _AdView.findViewById(R.id.nativeAdStarRating);
		
		adButton.setText(_NativeAd.getAdCallToAction());
		adButton.setVisibility(View.VISIBLE);
		adTitle.setText(_NativeAd.getAdTitle());
		
		// A failure while setting images, body or rating is only printed. The title and button
		// text set above stay, and the view is still registered for interaction below.
		try {
			NativeAd.Image adIconInfo = _NativeAd.getAdIcon();
			NativeAd.downloadAndDisplayImage(adIconInfo, adIcon);
			if (_WithImage) {
				ImageView adImg = (ImageView) _AdView.findViewById(R.id.nativeAdImage);
				NativeAd.Image cover = _NativeAd.getAdCoverImage();
				
				int adWidth = cover.getWidth();
				int adHeight = cover.getHeight();
				
				WindowManager wm =
					        (WindowManager) _Context.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				int screenWidth = metrics.widthPixels;
				int screenHeight = metrics.heightPixels;
				
				// The cover is half the screen wide and keeps its aspect ratio, capped at a
				// quarter of the screen height. On a 1080x1920 screen, a 1200x628 cover becomes
				// 540 wide and 540/1200*628 = 282 high, which is under the 480 cap.
				adImg.setLayoutParams(new LinearLayout.LayoutParams(
						screenWidth / 2,
						Math.min((int) (screenWidth / 2.0 / adWidth * adHeight), screenHeight / 4)));
				NativeAd.downloadAndDisplayImage(cover, adImg);
			}
			else {
				TextView adBody = (TextView) _AdView.findViewById(R.id.nativeAdBody);
				adBody.setText(_NativeAd.getAdBody());
			}
			NativeAd.Rating ratingInfo = _NativeAd.getAdStarRating();
			if (ratingInfo != null) {
				adRating.setVisibility(View.VISIBLE);
				// The star count comes from the rating's scale and the filled amount from its
				// value; with no rating, the bar is removed from the layout.
				adRating.setNumStars((int) ratingInfo.getScale());
				adRating.setRating((float) ratingInfo.getValue());
			}
			else
				adRating.setVisibility(View.GONE);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		_NativeAd.registerViewForInteraction(_AdView);
	}
	
	public View getView() {
		return _AdView;
	}
	
	public boolean shouldShow() {
		return _ShouldShow;
	}

	public void setAdapter(BaseAdapter pAdapter) {
		_Adapter = pAdapter;
	}
}
