/*
 * Base fragment that ties an ad banner to the fragment lifecycle and listens on ObserverHub for
 * no-ads changes. It registers with the hub in onCreate and leaves it in onDestroy. setupAdView
 * builds the ad helper and the bottom banner, onPause pauses native ads, and onResume calls
 * refreshAd. A no-ads event hides the banner and asks the subclass to reload through refreshData.
 */
package com.elmerel.common.modules;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.Marker;
import com.elmerel.common.config.UiCallback;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.tabs.AdsManager;
import com.elmerel.common.tabs.Utilities;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseFragment extends Fragment implements Marker, Observer {

    protected boolean isPaused;

    protected boolean shouldShowAd() {
        return true;
    }

    protected boolean hasNativeAd() {
        return false;
    }

    protected AdsManager adHelper;
    protected BottomBannerManager nativeAdView;


    public UiCallback getActionFor(int code) {
        return null;
    }

    protected abstract void refreshData();

    public TaskFragment.ClientResolver getAdSettings() {
        return null;
    }

    /**
     * Builds nothing and returns false when parent is null or shouldShowAd is false; otherwise
     * returns what createBottomPanel reports.
     */
    protected boolean setupAdView(ViewGroup parent, LayoutInflater inflater) {
        boolean result = false;
        if (parent != null && shouldShowAd()) {
            createAdHelper();
            nativeAdView = new BottomBannerManager(getActivity(), parent, inflater);
            result = nativeAdView.createBottomPanel(adHelper);
        }
        return result;
    }

    /**
     * Needs both the banner manager and the helper, so it does nothing before setupAdView has run.
     */
    protected void refreshAd() {
        if (this.nativeAdView != null && adHelper != null) {
            this.nativeAdView.destroyBottomPanel(this.adHelper);
        }
    }

    /**
     * Native ads are requested only when the subclass opts in through hasNativeAd and the app
     * settings enable the native banner.
     */
    protected void createAdHelper() {
        adHelper = new AdsManager(Utilities.isAdsEnabled(), getActivity(), this,
                hasNativeAd() && BritannicaAppliction.getInstance().settings.Config_show_native_ad_banner
        );
    }

    public ArrayList<Runnable> getPendingTasks() {
        return new ArrayList<Runnable>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverHub.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        ObserverHub.getInstance().removeObserver(this);
        if (adHelper != null) {
            adHelper.destroyNative();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (adHelper != null) {
            adHelper.pauseNative();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        refreshAd();
    }

    /**
     * Acts only on events with noAds true; other data, and events that turn ads back on, are
     * ignored here.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof NoAdsSettings.NoAdsChangedEvent) {
            NoAdsSettings.NoAdsChangedEvent ev = (NoAdsSettings.NoAdsChangedEvent) data;
            if (ev.noAds) {
                if (adHelper != null) {
                    adHelper.hideDfpBanner();
                }
                refreshData();
            }
        }
    }

}
