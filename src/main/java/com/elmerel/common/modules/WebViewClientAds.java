/*
 * Serves as the WebView client for an ad view. A click arms a one-shot flag through
 * setAdClick(true), and the next navigation is then handed to the observer's openAdInBrowser and
 * not loaded in place. A load error hides the view, and a finished page is reported to the
 * observer's page listener. The click path and the error path share the flag, and both clear it.
 */
package com.elmerel.common.modules;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientAds extends WebViewClient {

	/**
	 * Set only by setAdClick: true means the next URL the WebView tries to load came from a user
	 * click on the ad.
	 */
	private boolean mOpenActivity = false;
	private String	LOG_TAG = "BottomBannerWebViewClient";
	
	/**
	 * Must be assigned before a click-armed navigation or a finished page, since both paths
	 * dereference it with no null check.
	 */
	public WelteVexAdSDK WelteVexAdSDKObserver;
	

	/**
	 * The write is synchronized, so a click on one thread and a reset after an error or a redirect
	 * see one consistent value.
	 */
	public synchronized void setAdClick(boolean bOpenActivity) {
	    mOpenActivity = bOpenActivity;
		Log.d(LOG_TAG, "setAdClick." +
				" [mOpenActivity='" + String.valueOf(mOpenActivity) + "']" );
	}
	
	@Override
	public void onReceivedError( WebView view,int errorCode, String description, String failingUrl )
	{
		//on error don't load the webview
		if(view.getVisibility() != View.GONE){
			// Only the first error while the view is shown hides it and disarms the click; errors
			// that arrive once it is GONE are not logged again.
			view.setVisibility(View.GONE);
		    setAdClick(false);
			Log.e(LOG_TAG, description + " URL " + failingUrl );
		}
	}

	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view1, String url)
	{		
		boolean isHandled = false;
		// Only open the ad in the browser after the ad was clicked
		if(mOpenActivity){

			// Open ad in browser 
        	WelteVexAdSDKObserver.openAdInBrowser(url);
			
			Log.d(LOG_TAG, "should open ad in browser." +
					" [url='" + url + "']" + 
					"[mOpenActivity='" + String.valueOf(mOpenActivity) + "']" );				
			
		    // Reset the flag
		    setAdClick(false);
	        
		    isHandled = true;
			
		}	
		else
		{	
			Log.d(LOG_TAG, "don't open ad in browser." +
					" [url='" + url + "']" + 
					"[mOpenActivity='" + String.valueOf(mOpenActivity) + "']" );
	        // Let the WebView handle the URL by default
			isHandled = super.shouldOverrideUrlLoading(view1, url);
		}
		
	    return isHandled;
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	super.onPageStarted(view, url, favicon);


   }

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		Log.d("WelteVexAd", "onPageFinished");
		// The page listener is optional; only the observer itself is required here.
		if(WelteVexAdSDKObserver.WebPageObserver!=null)
		{
			WelteVexAdSDKObserver.WebPageObserver.onFinishLoad();
		}

	}
	
}
