/*
 * Single callback for when an ad is opened.
 */
package com.elmerel.common.observers;

public interface MyAdListener {
	public void onAdOpened();
}
