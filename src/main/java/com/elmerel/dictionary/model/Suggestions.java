/*
 * Holds a list of suggestion strings together with a header and a languageToRemove value, all
 * stored as given.
 */
package com.elmerel.dictionary.model;

import java.util.List;

public class Suggestions {

	public List<String> suggestionObjects;
    public String languageToRemove, header;

	public Suggestions(List<String> suggestionObjects, String languageToRemove, String header){
		this.suggestionObjects = suggestionObjects;
        this.languageToRemove = languageToRemove;
        this.header = header;
	}
}
