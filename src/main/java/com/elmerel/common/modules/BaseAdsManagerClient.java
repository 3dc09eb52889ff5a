/*
 * Default ads client that stops the activity transition timer once an interstitial ad is dismissed
 * or fails.
 */
package com.elmerel.common.modules;

import com.elmerel.common.observers.IAdsManagerClient;
import com.elmerel.common.utilities.Utilities;

public class BaseAdsManagerClient implements IAdsManagerClient{

	public BaseAdsManagerClient() {
	}
	
	
	@Override
	public void onPostDismissOrFailureInterstitalAd() {
		Utilities.stopActivityTransitionTimer();
	}

}
