/*
 * Holds one suggestion and its languageToRemove value. The constructor does not set
 * isLastSuggestionInSection, so it starts false.
 */
package com.elmerel.dictionary.objects;

public class SuggestionObject {
	
	public String suggestion;
	public String languageToRemove;
	public boolean isLastSuggestionInSection;
	
	public SuggestionObject(String suggestionString, String languageToRemove) {
		this.suggestion = suggestionString;
		this.languageToRemove = languageToRemove;
	}
}
