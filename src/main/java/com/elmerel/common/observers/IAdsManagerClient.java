/*
 * Callback for when an interstitial ad is dismissed or fails.
 */
package com.elmerel.common.observers;

public interface IAdsManagerClient{
	
	public void onPostDismissOrFailureInterstitalAd();
}
