/*
 * Static helpers and shared static fields: an in-place random shuffle of a list, and a Wikipedia
 * URL built from a word and a language string.
 */
package com.elmerel.dictionary.Utilities;

import android.content.Context;
import android.view.View;

import com.elmerel.dictionary.consts.ConstsDictionary;

import java.util.List;
import java.util.Random;

public class Utilities
{
	public static int translationsInARow = 0;
	public static View.OnClickListener LoginButtonClickListenter = null;
	public enum HttpAction { GET, POST, PUT, DELETE }

	/**
	 * Shuffles in place; lists of size 0 or 1 are left unchanged because the loop needs i greater
	 * than 1.
	 */
	public static <T> void FisherYatesShuffle(List<T> array) {

		Random _random = new Random();
		int arraySize = array.size();

		for (int i = arraySize; i > 1; i--)
		{
			// pick from the not yet shuffled part only
			int j = _random.nextInt(i);
			// Swaps slot j into i - 1; for a size-3 list, i=3 fills slot 2, then i=2 fills slot 1.
			T temp = array.get(j);
			array.set(j, array.get(i - 1));
			array.set(i - 1, temp);
		}
	}

	/**
	 * Returns an empty string when the language matches neither constant.
	 */
	public static String generateWikipediaLink(Context context, String word, String highlightedLanguage) {
		String url = "";
		if (highlightedLanguage.equals(ConstsDictionary.WIKIPEDIA_EN_LANGUAGE_STRING))
			url =ConstsDictionary.WIKIPEDIA_BASE_URL_EN_SITE + word;
		else if (highlightedLanguage.equals(ConstsDictionary.WIKIPEDIA_COUNTER_EN_LANGUAGE_STRING))
			url = ConstsDictionary.WIKIPEDIA_BASE_URL_COUNTER_EN_SITE + word;
		return url;
	}

}
