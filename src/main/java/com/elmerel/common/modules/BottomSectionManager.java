package com.elmerel.common.modules;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmerel.common.R;
import com.elmerel.common.activities.BaseActivity;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.tabs.AdsManager;

/**
 * Adds the bottom banner layout into the given container and hands that container to the ads
 * manager. The ad units default to the server settings.
 */
public class BottomSectionManager
{
	private static String LOG_TAG = "BottomSectionManager";
	private Activity _Activity;
	private ViewGroup bottomLayout;
	private LayoutInflater layoutInflater;
	
	/** CustomSDK api unit. */
	public String CustomSDKAdunit;
	
	/** Google DFP api unit. */
	public String GoogleAdunit;
	
	/**
	 * Both ad units come from the server settings. The five-argument constructor overwrites them
	 * afterwards.
	 */
	public BottomSectionManager(Activity pActivity,ViewGroup pBottomLayout,LayoutInflater pLayoutInflater)
	{
		_Activity = pActivity;		
		bottomLayout = pBottomLayout;
		layoutInflater = pLayoutInflater;
		GoogleAdunit = BritannicaAppliction.getInstance().settings.Config_Ads_BottomBanner_GoogleSDK_DFPTag;
		CustomSDKAdunit = BritannicaAppliction.getInstance().settings.Config_Ads_BottomBanner_CustomSDK_URL;
	}
	
	/**
	 * Instantiates a new bottom section manager.
	 *
	 * @param pActivity the activity
	 * @param pBottomLayout the bottom layout
	 * @param pLayoutInflater the layout inflater
	 * @param pGoogleAdunit the google adunit
	 * @param pCustomSDKAdunit the custom sdk adunit
	 */
	public BottomSectionManager(Activity pActivity,ViewGroup pBottomLayout,LayoutInflater pLayoutInflater, String pGoogleAdunit, String pCustomSDKAdunit)
	{
		// Runs the three-argument constructor first, so the server settings are read and then
		// replaced by the given units, even when those are null.
		this(pActivity,pBottomLayout,pLayoutInflater);
		this.GoogleAdunit = pGoogleAdunit;
		this.CustomSDKAdunit = pCustomSDKAdunit;
	}
	
	
	
	/**
	 * The activity must be a BaseActivity. This cast runs outside the guarded overload, so a
	 * different activity throws here instead of returning false.
	 */
	public boolean createBottomPanel()
	{
		return this.createBottomPanel(((BaseActivity)_Activity)._AdsManager);
		
		
	}
	
	/**
	 * Creates the bottom panel.
	 *
	 * @param pAdsManager the ads manager
	 * @return true, if successful
	 */
	public boolean createBottomPanel(AdsManager pAdsManager)
    {
		boolean result = false;
    	try
    	{
    		Log.d("WelteVexBanner", "BottomSectionManager.createBottomPanel");
    		// Without a container there is no banner: returns false before anything is inflated.
    		if (bottomLayout == null) return result;
    		Log.d("WelteVexBanner", "BottomSectionManager.createBottomPanel != null");
    		// attachToRoot is false, so inflate returns the banner view itself, which is then
    		// added explicitly.
    		View bottomBannerAd = layoutInflater.inflate(R.layout.ad_bottom_banner, bottomLayout, false);
    		bottomLayout.addView(bottomBannerAd);
	        
	        // The container must be a LinearLayout. Any other ViewGroup throws here, is caught and
	        // yields false, after the banner view was already added.
	        pAdsManager.createBannerAd(_Activity, (LinearLayout)bottomLayout,GoogleAdunit,CustomSDKAdunit);
	
	        result = true;
    	}
    	catch (Exception exh) {Log.e(LOG_TAG, "[BottomSectionManager.createBottomPanel] exception=" + exh.toString());}
		return result;
    }
	
	/**
	 * Resume bottom section manager.
	 *
	 * @param pAdsManager the ads manager
	 */
	public void resumeBottomSectionManager(AdsManager pAdsManager)
    {
        // A null manager means nothing is reloaded.
        if (pAdsManager != null)
        	pAdsManager.LoadBannerAd();
    }
	
	/**
	 * Resume bottom section manager.
	 */
	public void resumeBottomSectionManager()
    {
        if (((BaseActivity)_Activity)._AdsManager != null)
        	resumeBottomSectionManager(((BaseActivity)_Activity)._AdsManager);
    }

}
