/*
 * Holds the query text and a direction string for RetreiveMicrosoftTranslationAsyncTask, which
 * compares the direction against a resource string to choose the source and target languages.
 */
package com.elmerel.dictionary.models.ms_translator_model;

public class MSTranslatorParams {
	private String query;
	private String translationDirection;
	
	public MSTranslatorParams(String query, String translationDirection) {
		this.query = query;
		this.translationDirection = translationDirection;
	}

	public String getQuery() {
		return query;
	}

	public String getTranslationDirection() {
		return translationDirection;
	}
}
