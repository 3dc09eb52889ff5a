/*
 * Inflates the bottom ad banner layout into a caller-supplied container and asks an AdsManager to
 * show a banner there. The DFP tag and custom-SDK URL come either from the application settings or
 * from the caller. createBottomPanelForActivity expects the activity to be a BaseDrawerActivity
 * and uses that activity's adManager. Failures while inflating or showing are logged and reported
 * as a false return, not thrown.
 */
package com.elmerel.common.modules;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmerel.common.Resources2;
import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.tabs.AdsManager;

public class BottomBannerManager{
	private static String TAG = "BottomSectionManager";
	private Activity activity;
	private ViewGroup container;
	private LayoutInflater inflater;
	public String dfpTag;
	public String customUrl;
	
	public BottomBannerManager(Activity activity, ViewGroup container, LayoutInflater inflater) {
		this.activity = activity;
		this.container = container;
		this.inflater = inflater;
		
		this.dfpTag = BritannicaAppliction.getInstance().settings.Config_Ads_BottomBanner_GoogleSDK_DFPTag;
		this.customUrl = BritannicaAppliction.getInstance().settings.Config_Ads_BottomBanner_CustomSDK_URL;
	}
	
	/**
	 * Chains to the settings-reading constructor and then overwrites both values, so a null passed
	 * here replaces the configured value.
	 */
	public BottomBannerManager(Activity activity, ViewGroup container, LayoutInflater inflater, String dfpTag, String customUrl) {
		this(activity, container, inflater);
		this.dfpTag = dfpTag;
		this.customUrl = customUrl;
	}
   	
	public boolean createBottomPanelForActivity() {
		// The cast runs outside createBottomPanel's try block, so an activity that is not a
		// BaseDrawerActivity throws ClassCastException to the caller.
		return createBottomPanel(((BaseDrawerActivity)this.activity).adManager);
	}
	
	public boolean createBottomPanel(AdsManager aManager) {
		boolean result = false;
		try {
	       	Log.d("ExampleElsBanner", "BottomSectionManager.createBottomPanel");
	       	if (container != null) {
			       	Log.d("ExampleElsBanner", "BottomSectionManager.createBottomPanel != null");
			       	
			       	View bottomPanel = inflater.inflate(Resources2.layout.ad_bottom_banner, container, false);
			       	container.addView(bottomPanel);
			       	
				    // The container must be a LinearLayout; otherwise the ClassCastException is
				    // caught and false is returned, although the inflated panel has already been
				    // added.
				    aManager.showBanner(this.activity, ((LinearLayout) container), dfpTag, customUrl);	
			       	
					result = true;
	       	}
		}
		catch(Exception ex) {
			Log.e(TAG, "[BottomSectionManager.createBottomPanel] exception=" + ex.toString());
		}
		
		return result;	
	}
	
	/**
	 * A null manager is ignored; otherwise the only effect is resumeNative on the manager.
	 */
	public void destroyBottomPanel(AdsManager aManager) {
		if (aManager != null) {
			if (aManager != null) {				
				aManager.resumeNative();
			}
		}
	}
}
