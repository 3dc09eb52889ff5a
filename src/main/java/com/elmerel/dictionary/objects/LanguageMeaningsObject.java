/*
 * Pairs text to display with a sound URL. The display text can be replaced through its setter, but
 * the sound URL has no setter.
 */
package com.elmerel.dictionary.objects;

public class LanguageMeaningsObject {

	private String displayText;
	String soundURL;
	
	public LanguageMeaningsObject(String _display , String _soundURL) {
		this.setDisplayText(_display);
		this.soundURL = _soundURL;
	}

	public String getDisplayText() {
		return displayText;
	}
	public String getSoundURL() {
		return soundURL;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
}
