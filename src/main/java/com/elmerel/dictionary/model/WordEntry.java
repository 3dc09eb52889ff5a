/*
 * Holds one dictionary word with its sound URL and translation. hasTrasnlation returns true only
 * for a non-null, non-empty translation, so an empty string counts as missing.
 */
package com.elmerel.dictionary.model;

public class WordEntry  {
	private String displayText;
	 /**
	  * Only the constructor sets this here, but the field is package-private, so same-package code
	  * can also write it.
	  */
	 String soundURL;
	private String Translation;
	
	public WordEntry (String word, String soundURL, String translation) {
		this.setDisplayText(word);
		this.soundURL = soundURL;
		this.setTranslation(translation);
	}
	public String getDisplayText() {
		return displayText;
	}
	public String getSoundURL() {
		return soundURL;
	}
	public boolean hasTrasnlation(){
		return(this.Translation != null && this.Translation.length() > 0);
	}

	public String getTranslation() {
		return Translation;
	}

	public void setDisplayText(String word) {
		this.displayText = word;
	}

	public void setTranslation(String translation) {
		this.Translation = translation;
	}
}
