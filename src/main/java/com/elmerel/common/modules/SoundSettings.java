/*
 * Observable sound on/off flag read from SharedPrefs, which writes true on first use when the key
 * is absent.
 */
package com.elmerel.common.modules;

import com.elmerel.common.Resources2;
import com.elmerel.common.application.BritannicaAppliction;

import java.util.Observable;

public class SoundSettings extends Observable {
	boolean soundOn;
	
	public SoundSettings() {
		if ( !SharedPrefs.contains(BritannicaAppliction.getInstance().getString(Resources2.PrefKeys.PREF_SOUND)) ) {
			SharedPrefs.putBoolean(BritannicaAppliction.getInstance().getString(Resources2.PrefKeys.PREF_SOUND), true);
		}
		soundOn = SharedPrefs.getBoolean(BritannicaAppliction.getInstance().getString(Resources2.PrefKeys.PREF_SOUND), true);		
	}
	
	public void setSoundOn(boolean soundOn) {
		boolean fZeroStateChange = this.soundOn;
		this.soundOn = soundOn;
		
		// Observers are told only when sound turns on from off, with a null argument; turning it
		// off notifies no one, and the new value stays in memory only.
		if ( soundOn && (soundOn != fZeroStateChange) ) {
			setChanged();
			notifyObservers(null);
		}
	}
	
	public boolean isSoundOn() {
		return soundOn;
	}
}
