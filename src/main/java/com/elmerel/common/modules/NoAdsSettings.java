/*
 * Observable no-ads flag backed by SharedPrefs; it reads the stored value once on construction,
 * treats a missing key as no ads, and tells observers only when the value flips.
 */
package com.elmerel.common.modules;

import com.elmerel.common.Resources2;
import com.elmerel.common.application.BritannicaAppliction;

import java.util.Observable;

public class NoAdsSettings extends Observable {
	
	boolean noAds;
	
	public NoAdsSettings() {
		noAds = SharedPrefs.getBoolean(BritannicaAppliction.getInstance().getApplicationContext().getString(Resources2.PrefKeys.PREF_NO_ADS), true);	
	}
	
	public void setNoAds(boolean no_ads) {
		boolean prevNoAds = noAds;
		noAds = no_ads;
		// Saved on every call, even when unchanged; observers get a NoAdsChangedEvent carrying the
		// new value.
		SharedPrefs.putBoolean(BritannicaAppliction.getInstance().getString(Resources2.PrefKeys.PREF_NO_ADS), noAds);
		if ( noAds != prevNoAds ) {
			setChanged();
			notifyObservers(new NoAdsChangedEvent(noAds));
		}
	}
	
	public boolean isNoAds() {
		return noAds;
	}
	
	public static class NoAdsChangedEvent {
		public boolean noAds;
		NoAdsChangedEvent(boolean no_ads) {
			noAds = no_ads;
		}
	}
}
