/*
 * Wraps a single suggestion-header string that is set in the constructor.
 */
package com.elmerel.dictionary.objects;

public class SuggestionHeaderObject {
	
	public String suggestionHeader;

	public SuggestionHeaderObject(String suggestionHeaderString) {
		this.suggestionHeader = suggestionHeaderString;
	}
}
