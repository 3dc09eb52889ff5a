/*
 * Declares two enums: the direction of a translation relative to English, and the kinds of rows a
 * results list can hold.
 */
package com.elmerel.dictionary.consts;

public class EnumsDictionary {
	
	/** TranslationDirection **/
	public enum TranslationDirection {
		TO_ENGLISH,
		FROM_ENGLISH;
	}
	
	//Used to bind Dictionary Results View
	public enum TranslationResultsEnum{
		DICTIONARY_TO_ENGLISH,
		DICTIONARY_FROM_ENGLISH,
		WIKIPEDIA,
		MACHINE_TRANSLATE,
		SUGGESTION,
		SUGGESTION_HEADER,
		INFO_TIP,
		RELATED_PHRASES,
		AD_UNIT;
	}
}
