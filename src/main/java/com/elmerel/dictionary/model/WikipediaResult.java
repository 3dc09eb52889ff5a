/*
 * Holds one Wikipedia match from the translation reply. Fields are package-private and read
 * through getters, with content kept as raw HTML.
 */
package com.elmerel.dictionary.model;

import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

public class WikipediaResult {

	String resultType;
	String fromTitle;
	String fromLanguage;
	String query; 
	String toLanguage;
	String toTitle;
	String content;
	List<String> redirections;
	
	public WikipediaResult(String resultType, String query, String fromTitle, String fromLanguage, String toLanguage, String toTitle, String content, List<String> redirections) {
		this.resultType = resultType;
		this.fromTitle = fromTitle;
		this.fromLanguage = fromLanguage;
		this.toLanguage = toLanguage;
		this.toTitle = toTitle;
		this.content = content;
		this.query = query;
		// Copies the given non-null list, so later changes to the caller's list do not reach this
		// object.
		this.redirections = new ArrayList<String>();
		for (int i = 0; i < redirections.size(); i++)
			this.redirections.add(redirections.get(i));
	}

	public String getResultType() {
		return resultType;
	}


	public String getFromTitle() {
		return fromTitle;
	}


	public String getFromLanguage() {
		return fromLanguage;
	}


	public String getToLanguage() {
		return toLanguage;
	}


	public String getToTitle() {
		return toTitle;
	}


	public Spanned getContent() {
		// Parses the stored HTML on every call, returning a new Spanned each time.
		return Html.fromHtml(content);
	}

	public List<String> getRedirections() {
		return redirections;
	}


	public String getQuery() {
		return query;
	}
	
	
}
