package com.elmerel.dictionary.model;

/**
 * One inflected form of an entry (code, text and title as the service sends them).
 */
public class Inflection {

	public String code;
	public String text;
	public String title;

	public Inflection(String code, String text, String title) {
		this.code = code;
		this.text = text;
		this.title = title;
	}
}
