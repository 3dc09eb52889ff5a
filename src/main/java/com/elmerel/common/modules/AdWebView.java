/*
 * Wraps a caller-supplied WebView so it loads an ad URL with JavaScript on and zoom off, and
 * reports a finished load through loadListener. A chrome client calls loadListener.execute when
 * progress reaches 100, and a touch listener switches the BottomBannerWebViewClient into
 * open-in-browser mode. loadAd must be called after construction: it registers this object as the
 * client's adController and sets open-in-browser to false before loading, and only a later touch
 * sets it back to true. openExternalUrl hands a URL to whatever activity handles ACTION_VIEW.
 */
package com.elmerel.common.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elmerel.common.config.Callback;

public class AdWebView {
	public WebView webView;
	public Callback loadListener;
	protected String url;
	protected Context context;
	protected BottomBannerWebViewClient webViewClient;
	
	private String TAG = "ExampleElsAdSDK";
	public AdWebView(Context context, String url, WebView webView) {
		this.setupWebView(context, url, webView);
	}

	private void setupWebView(Context context, String url, WebView webView) {
		this.context = context;
		this.url = url;
		this.webView = webView;
		this.webViewClient = new BottomBannerWebViewClient();
		this.webView.setWebChromeClient(new ProgressChromeClient());
		this.webView.setWebViewClient(this.webViewClient);
		this.webView.setOnTouchListener(touchListener);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false); 
		webSettings.setJavaScriptEnabled(true);
	}

	class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				Log.d("ExampleElsAd", "100%");
				// loadListener is optional; when none is set, a complete load is only logged.
				if(AdWebView.this.loadListener != null) {
					AdWebView.this.loadListener.execute();
				}
			}
		}
	}
	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onWebViewTouched();
			Log.d(TAG, "webViewonTouch event raised");
			// Returning false leaves the event unconsumed, so the WebView still scrolls and
			// handles taps itself after the flag is set.
			return false;
		}
	};

	protected void onWebViewTouched() {
		this.webViewClient.setOpenInBrowser(true);
	}
	
	public void openExternalUrl(String adUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(adUrl));
		this.context.startActivity(intent);
	}

	public void loadAd() {
		this.webViewClient.adController = this;
		this.webViewClient.setOpenInBrowser(false);
		
		Log.d("ExampleElsAd", "PreloadAd");
		this.webView.loadUrl(this.url);
		Log.d("ExampleElsAd", "loadAd");
	}

}
