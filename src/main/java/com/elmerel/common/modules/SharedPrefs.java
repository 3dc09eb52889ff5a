/*
 * Static wrapper around one SharedPreferences instance and one shared editor; init must be called
 * before any other method, since both fields start null. Writes go through apply, which saves in
 * the background, while commit() writes synchronously and reports success.
 */
package com.elmerel.common.modules;

import android.content.SharedPreferences;
import android.util.Log;

public class SharedPrefs {
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;

	public static void init(SharedPreferences p) {
		prefs = p;
		editor = prefs.edit();
	}

	public static void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.apply();
	}

	public static int getIntOrMissing(String key) {
		// -999 marks a missing key; the increment helpers below treat any negative value as 0.
		return getInt(key, -999);
	}

	public static void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.apply();
	}

	public static int getInt(String key, int _default) {
		return prefs.getInt(key, _default);
	}

	public static long getLong(String key, long _default) {
		return prefs.getLong(key, _default);
	}

	public static void putString(String key, String value) {
		editor.putString(key, value);
		editor.apply();
	}

	public static String getString(String key, String _default) {
		// An exception from the read, such as a key stored with another type, falls back to the
		// default.
		try {
			return prefs.getString(key, _default);
		} catch (Exception ex) {
		}
		return _default;
	}

	public static String getString(String key) {
		return getString(key, "");
	}

	public static boolean getBoolean(String key) {		
		return getBoolean(key, false);
	}
	
	public static boolean getBoolean(String key, boolean _default) {
		try {
			return prefs.getBoolean(key, _default);
		} catch (Exception ex) {
		}
		
		return _default;
	}

	public static void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static boolean contains(String key) {
		return prefs.contains(key);
	}

	public static void incrementCounter(String key) {
		incrementInt(key, 0);
	}

	public static void incrementInt(String key, int def) {
		// A missing key counts from def: with def 0 the first call stores 1.
		int count = getInt(key, def) + 1;
		putInt(key, count);
		Log.d("SharedPrefsHelper", key + "'=" + count);
	}

	public static void incrementReverseTranslateTip() {
		int rtTipCounter = getIntOrMissing("PREF_SHOW_REVERSE_TRANSLATE_TIP");
		// A missing counter reads as -999 and is reset to 0 here, so the first call stores 1.
		if (rtTipCounter < 0) rtTipCounter = 0;
		rtTipCounter += 1;
		putInt("PREF_SHOW_REVERSE_TRANSLATE_TIP", rtTipCounter);

	}

	public static void incrementFavoriteClicks() {
		int clickCounter = getIntOrMissing("favorite_click_counter");
		if (clickCounter < 0) clickCounter = 0;
		clickCounter += 1;
		putInt("favorite_click_counter", clickCounter);
	}
	
	public static boolean commit() {
		return editor.commit();
	}
}
