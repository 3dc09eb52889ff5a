/*
 * A FrameLayout that hosts native banner ads in a ListView filling the frame. The inner adapter
 * supplies one placeholder content row, and a NativeAdsManager is given that adapter and list once
 * initAds runs. loadAds reloads through an existing manager or creates one. showAds and hideAds do
 * nothing until the manager exists. refreshAds needs initAds or loadAds to have run first.
 */
package com.elmerel.common.nativeAds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elmerel.common.adapter.AdMixAdapter;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.models.ServerSettingsDataModel;

import java.util.ArrayList;
import java.util.List;

public class BannerNativeAd extends FrameLayout {
    ListView listView;
    Context context;
    NativeAdsManager<Object> nativeAdManager;

    /**
     * The content side always has one item: a blank View of full width and 1 pixel high, so almost
     * all of the visible height comes from whatever else the adapter shows.
     */
    AdMixAdapter adapter = new AdMixAdapter(){

        @Override
        protected View getContentView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = new View(context);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

            v.setLayoutParams(params);
            return v;
        }

        @Override
        protected Object getContentItem(int position) {
            return new String();
        }

        @Override
        protected int getContentCount() {
            return 1;
        }
    };

    public BannerNativeAd(Context context) {
        this(context, null);
    }

    public BannerNativeAd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerNativeAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // The list fills the frame, while the frame itself uses full width and wraps its content
        // height.
        listView = new ListView(context);
        listView.setAdapter(adapter);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(listView, params);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params2);
    }

    public void refreshAds()
    {
        // Has no null check, so calling this before initAds or loadAds throws a
        // NullPointerException.
        nativeAdManager.refreshAds();
    }

    public void loadAds()
    {
        if (nativeAdManager != null)
        {
            nativeAdManager.reloadAds();
        }
        else
        {
            initAds();
        }
    }

    public void initAds() {
    	// The guard means repeated calls keep the first manager instead of building another one.
    	if (nativeAdManager == null)
    	{
	        ServerSettingsDataModel settings = BritannicaAppliction.getInstance().settings;
	        String facebookTag = settings.Config_facebook_native_ad_uniit_banner;
	        String mopubTag = settings.Config_mopub_native_ad_uniit_banner;
	
	        List<Object> testDevices = new ArrayList<Object>();
	        testDevices.add("A");
	
	        // The banner unit tags are read from server settings when the manager is created. The
	        // first ad source slot is null, followed by a Facebook source and a MoPub source.
	        nativeAdManager = new NativeAdsManager<Object>(context, adapter,
	                listView, testDevices, CommonTypes.ImageLayout.BANNER, false, true,
	                new NativeAdsManager.AdSources(null, new AdSource(AdSource.Network.FACEBOOK, facebookTag),
	                		new AdSource(AdSource.Network.MOPUB, mopubTag)), 0, 0);
	
	        // setup runs on the new manager before its first loadAds.
	        nativeAdManager.setup();
	        nativeAdManager.loadAds();
    	}
    }

    public void showAds()
    {
    	if (nativeAdManager != null)
    		nativeAdManager.showAds();
    }

    public void hideAds()
    {
    	if (nativeAdManager != null)
    		nativeAdManager.hideAds();
    }
}
