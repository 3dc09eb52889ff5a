/*
 * Shows a splash ad once its web page has loaded, and leaves the splash screen when the user taps
 * close or a timeout expires. The constructor registers itself as the page observer of the given
 * WelteVexAdSDK, whose chrome client calls onFinishLoad at full progress. showAd then reveals the
 * container no earlier than MinSplashTime after construction. A Timer navigates home after
 * CloseSplashAfterXTime unless cancelTimeout has already set isAdClosed, and both exit paths run
 * cancelTimeout.
 */
package com.elmerel.common.modules;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elmerel.common.activities.SplashActivity;
import com.elmerel.common.observers.IWebPage;

import java.util.Timer;
import java.util.TimerTask;

public class BritanniceElsInterstitial implements IWebPage
{
	private Button closeSplashButton;
	private SplashActivity _SplashActivity;
	private WelteVexAdSDK _WelteVexAdSDK;
	private RelativeLayout splashWebviewContainer;
	private long startTime;
	private long diffTime;
	private Timer _timerToCloseSplash;
	public int CloseSplashAfterXTime;
	public int MinSplashTime;

	public boolean isAdReady = false;
	public boolean isAdClosed = false;

	
	// Create an anonymous implementation of OnClickListener
	private View.OnClickListener onCloseSplash = new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
	    	cancelTimeout();
	    	_SplashActivity.NavigateToHomeDestActivity();
	    }
	};

	public BritanniceElsInterstitial(SplashActivity pSplashActivity,RelativeLayout pSplashWebviewContainer,Button pCloseSplashButton,WelteVexAdSDK pWelteVexAdSDK,int pCloseSplashAfterXTime,int pMinSplashTime)
	{
		_SplashActivity = pSplashActivity;
		splashWebviewContainer = pSplashWebviewContainer;
		
		closeSplashButton = pCloseSplashButton;
		closeSplashButton.setOnClickListener(onCloseSplash);
				
		_WelteVexAdSDK = pWelteVexAdSDK;
		_WelteVexAdSDK.WebPageObserver = this;

		this.CloseSplashAfterXTime = pCloseSplashAfterXTime;
		this.MinSplashTime = pMinSplashTime;

		this.startTime = System.currentTimeMillis();
		
		_timerToCloseSplash = new Timer();
		_timerToCloseSplash.schedule(new TimerTask(){
							
			@Override
			public void run() {
				// The close button sets isAdClosed through cancelTimeout before navigating, so
				// this check keeps a user-closed splash from navigating a second time.
				if(!isAdClosed)
					
					_SplashActivity.NavigateToHomeDestActivity();
				cancelTimeout();

			}


		}, CloseSplashAfterXTime);
		
	}
	
	@Override
	public void onFinishLoad()
	{
		isAdReady = true;
		// Example: MinSplashTime 3000 with the load finishing 1200 ms after construction gives
		// diffTime 1200, so the else branch posts showAd 1800 ms later; a load at 3500 ms shows at
		// once.
		diffTime = System.currentTimeMillis()-startTime;
		
		if(diffTime>= MinSplashTime) showAd();
		else {	
				diffTime = MinSplashTime - diffTime;
			
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showAd();
					}
				}, diffTime);
							
			}
		
		
	}
		
	public void showAd(){
		splashWebviewContainer.setVisibility(View.VISIBLE);
	}

	public void cancelTimeout(){

		// The timer field is nulled afterwards, so later calls leave it alone.
		this.isAdClosed = true;
		Timer timer = this._timerToCloseSplash;
		this._timerToCloseSplash = null;
		if (timer != null) timer.cancel();
	}

}
