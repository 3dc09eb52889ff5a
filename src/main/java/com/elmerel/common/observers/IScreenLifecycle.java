/*
 * Hooks a screen receives: first load, pause and resume.
 */
package com.elmerel.common.observers;

public interface IScreenLifecycle {
	public void onLoad();
	public void onPause();
	public void onResume();
}
