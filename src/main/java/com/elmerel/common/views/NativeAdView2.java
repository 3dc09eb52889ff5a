/*
 * Inflates a native ad layout and hands its title, call-to-action, icon, media image, body and
 * rating views to a NativeAdBinder, which fills them and decides which optional parts show.
 * Bitmaps set into the icon and media views are pushed onto a shared stack through an image-change
 * listener. The media view is sized from the screen width, the binder's divisor and its dimensions
 * before bindImage runs. recycle only asks the binder to clear its cache.
 */
package com.elmerel.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elmerel.common.Resources2;
import com.elmerel.common.tabs.Utilities;

import java.util.Stack;

//creates and binds the view of a single native ad
public class NativeAdView2 {
	public interface NativeAdBinder {
		// return  dimensions within which the image must be contained
		public Dimensions getDimensions();

		// return the divisor to divide widthPixels with (widthPixels must be accessible through context
		public int getWidthDivisor();

		public boolean shouldShowBody(TextView bodyView, ViewGroup nativeAdView);

		public boolean shouldShowRating(RatingBar ratingBar, ViewGroup nativeAdView);

		// bind to a title view; text must be set according to taste
		public void bindTitle(TextView titleView, ViewGroup nativeAdView);

		// bind to a call to action view; text must be set according to taste
		public void bindCallToAction(TextView callToActionView, ViewGroup nativeAdView);

		// bind to an icon view; image must be set according to taste
		public void bindIcon(ImageView iconView, ViewGroup nativeAdView);

		// bind to a media view; image must be set according to taste
		public void bindImage(ImageView mediaView, ViewGroup nativeAdView);

		public void clearCache();
	}

	/**
	 * Reference size whose aspect ratio the media view keeps; width must be non-zero, since the
	 * scale is divided by it.
	 */
	public static class Dimensions {
		int width;
		int height;

		public Dimensions(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Shared with the caller; when null, the listener stores nothing.
	 */
	private Stack<Bitmap> recycledBitmaps;

	ViewGroup adView;
	NativeAdBinder binder;
	/**
	 * Pushes each non-null, not yet recycled bitmap set into a listened view onto whichever stack
	 * is current at that moment.
	 */
	ImageViewWithListener.ImageChangeListener imageListener = new ImageViewWithListener.ImageChangeListener() {
		@Override
		public void onImageSet(Bitmap b) {
			if (recycledBitmaps != null && b != null && !b.isRecycled())
				recycledBitmaps.add(b);
		}

	};

	public NativeAdView2(Context context, int layoutId, boolean loadAd, NativeAdBinder binder, Stack<Bitmap> recycledBitmaps) {
		this.recycledBitmaps = recycledBitmaps;
		// Inflating with a null root leaves the root's own layout attributes unresolved until a
		// parent adds the view.
		adView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
		this.binder = binder;

		// The layout's icon and media views must be ImageViewWithListener, or these casts throw.
		ImageViewWithListener icon = (ImageViewWithListener) getIconView();
		icon.setImageChangeListiner(imageListener);
		TextView title = getTitleView();
		TextView callToAction = (TextView) adView.findViewById(Resources2.id.nativeAdCallToAction);
		RatingBar ratingBar = (RatingBar) adView.findViewById(Resources2.id.nativeAdStarRating);

		Utilities.RippleHelper.applyRipple(context, callToAction, Utilities.RippleHelper.RippleStyle.BtnWitoutBackground);

		this.binder.bindTitle(title, adView);
		this.binder.bindCallToAction(callToAction, adView);
		this.binder.bindIcon(icon, adView);

		if (loadAd) {
			ImageViewWithListener mediaImageView = (ImageViewWithListener) this.getImageView();
			mediaImageView.setImageChangeListiner(imageListener);
			Dimensions d = this.binder.getDimensions();

			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);

			int widthPixels = outMetrics.widthPixels;
			int heightPixels = outMetrics.heightPixels;

			// Cap on the media height; when it applies, the width is scaled down with it to keep
			// the aspect ratio.
			float maxHeight = Utilities.dpToPx(context, 100);

			// Example: widthPixels 1080 and divisor 3 give width 360; dimensions 320x240 give
			// scale 1.125 and height 270. If maxHeight were 300 that fits; for 320x320 the height
			// 360 is capped to 300 and the width becomes 300.
			double dWidth = (double) widthPixels / this.binder.getWidthDivisor();
			double scale = dWidth / (double) d.width;
			double dHeight = scale * (double) d.height;

			if (dHeight > maxHeight) {
				dHeight = maxHeight;
				dWidth = (dHeight / (double) d.height) * (double) d.width;
			}

			// The int casts truncate fractional pixels.
			mediaImageView.setLayoutParams(new LinearLayout.LayoutParams((int) dWidth, (int) dHeight));

			this.binder.bindImage(mediaImageView, adView);
		}
		TextView body = this.getBodyView();

		// The body view must exist in the layout; its visibility is set both ways rather than
		// relying on the inflated default.
		if (!this.binder.shouldShowBody(body, adView)) body.setVisibility(View.GONE);
		else
			body.setVisibility(View.VISIBLE);

		// Unlike the body, the rating bar is optional in the layout.
		if (ratingBar != null) {
			if (!this.binder.shouldShowRating(ratingBar, adView))
				ratingBar.setVisibility(View.GONE);
			else
				ratingBar.setVisibility(View.VISIBLE);
		}
	}

	public View getView() {
		return adView;
	}

	/**
	 * Bitmaps set after this go to the new stack; ones already collected stay in the old one.
	 */
	public void setRecycledBitmaps(Stack<Bitmap> recycledBitmaps) {
		this.recycledBitmaps = recycledBitmaps;
	}

	public TextView getTitleView() {
		return (TextView) adView.findViewById(Resources2.id.nativeAdTitle);
	}

	public ImageView getImageView() {
		return (ImageViewWithListener) adView.findViewById(Resources2.id.nativeAdImage);
	}

	public TextView getCallToActionView() {
		return (TextView) adView.findViewById(Resources2.id.nativeAdCallToAction);
	}

	public ImageView getIconView() {
		return (ImageViewWithListener) adView.findViewById(Resources2.id.nativeAdIcon);
	}

	public TextView getBodyView() {
		return (TextView) adView.findViewById(Resources2.id.nativeAdBody);
	}

	/**
	 * Leaves the recycled-bitmap stack untouched.
	 */
	public void recycle() {
		binder.clearCache();
	}
}
