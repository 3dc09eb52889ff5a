/*
 * Listener for the stages of sound playback, including failure when there is no internet.
 */
package com.elmerel.common.observers;

public interface IPlaySoundView {
	public void soundFailedDueToUnavailableInternt();
	public void onPlaySoundComplete();
	public void onPlaySoundStart();
	public void onPlaying();
}
