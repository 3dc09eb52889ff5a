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

import com.elmerel.common.observers.IWebPage;

/**
 * The Class WelteVexAdSDK.
 */
public class WelteVexAdSDK {

	/** The _ Url request ad. */
	protected String _UrlRequestAd;
	
	/** The _ context. */
	protected Context _Context;
	
	/** The _ Bottom ad web view client. */
	protected WebViewClientAds _BottomAdWebViewClient;
	
	/** The Britannica els ad web view. */
	public WebView WelteVexAdWebView;

	
	/** The Log tag. */
	private String LOG_TAG = "WelteVexAdSDK";
	
	/**
	 * Instantiates a new britannica els ad sdk.
	 *
	 * @param pContext the context
	 * @param pUrlRequestAd the url request ad
	 * @param pWebView the web view
	 */
	public WelteVexAdSDK(Context pContext,String pUrlRequestAd,WebView pWebView)
	{
		init(pContext, pUrlRequestAd, pWebView);
	}
	
	/**
	 * Initializes the web view and its clients.
	 *
	 * @param pContext the context
	 * @param pUrlRequestAd the url request ad
	 * @param pWebView the web view
	 */
	private void init(Context pContext,String pUrlRequestAd,WebView pWebView){
		
		_Context = pContext;
		_UrlRequestAd = pUrlRequestAd;
		WelteVexAdWebView = pWebView;		
			
			
		// The client is kept in a field so that touches and loadAd can toggle its click flag.
		_BottomAdWebViewClient = new WebViewClientAds();
		WelteVexAdWebView.setWebChromeClient(new WebChormeClientAd());
		WelteVexAdWebView.setWebViewClient(_BottomAdWebViewClient);
		
		// Every touch on the ad, including scrolling, marks the ad as clicked.
		WelteVexAdWebView.setOnTouchListener(webViewonTouch);
		WebSettings webSettings = WelteVexAdWebView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
	}
	
	/**
	 * The web view ontouch.
	 */
	private View.OnTouchListener webViewonTouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onAdClick();
			Log.d(LOG_TAG, "webViewonTouch event raised");
			// Returning false leaves the touch to the WebView, so the page still receives it.
			return false;
		}
	};
	
	/**
	 * On ad click.
	 */
	protected void onAdClick(){
		
		_BottomAdWebViewClient.setAdClick(true);		
	}
	
	/**
	 * Load ad.
	 */
	public void loadAd(){
		
		// Registers this SDK with the client on every load and clears the click flag, so only
		// touches after this load count as clicks.
		_BottomAdWebViewClient.WelteVexAdSDKObserver = this;
		_BottomAdWebViewClient.setAdClick(false);
				
		Log.d("WelteVexAd","PreloadAd");
		WelteVexAdWebView.loadUrl(_UrlRequestAd);
		Log.d("WelteVexAd","loadAd");
	
	}
	
	/**
	 * Open ad in browser.
	 *
	 * @param pURL the uRL
	 */
	public void openAdInBrowser(String pURL){
		
		// Hands the URL to whichever app handles ACTION_VIEW for it.
		Intent adIntent = new Intent(Intent.ACTION_VIEW);
		adIntent.setData(Uri.parse(pURL));
		_Context.startActivity(adIntent);
	}
		
	/**
	 * The Class WebChormeClientAd.
	 */
	class WebChormeClientAd extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int progress)
	 	{
			
			// Only the 100% report notifies the observer. Earlier progress values are ignored.
			if(progress == 100){
				Log.d("WelteVexAd", "100%");
				if (WebPageObserver != null)
				{
					WebPageObserver.onFinishLoad();
				}
			}
	 	}

	}
	
	/** The Web page observer. */
	public IWebPage WebPageObserver;
	
	/**
	 * Thread sleep.
	 *
	 * @param mill the mill
	 */
	public static void ThreadSleep(long mill){
	
		// Blocks the calling thread. An interruption is only printed, and the thread's interrupted
		// status stays cleared.
		try {
			Thread.sleep(mill); 
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}	
}
