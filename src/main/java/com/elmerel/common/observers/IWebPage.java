/*
 * Single callback for a finished page load; WebViewClientAds calls it.
 */
package com.elmerel.common.observers;

public interface IWebPage {
	public void onFinishLoad();
}
