/*
 * Central constants for the quiz screens: activity class names as strings, scoring and attempt
 * limits, tab indexes, timing values, sound resource names, the quiz-list web service address,
 * preference keys, flash-card display modes and tab identifiers that reuse analytics label
 * strings. Every member is static and final, so the values are fixed when the class loads and
 * shared by all code that reads them.
 */
package com.weltevex.conts;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.modules.GoogleAnalyticsHelper;

public class ConstQuiz
{
	
	public static final String MainActivityClassName = "com.weltevex.activities.MainActivity",
			WordListMetaDataActivity = "com.weltevex.activities.WordListMetaDataActivity",
			WordListActivityClassName = "com.weltevex.activities.WordListActivity",
			FlashCardPreferenceClassName =  "com.weltevex.activities.FlashCardPreference",
			HomeActivityClassName =  "com.weltevex.activities.HomeActivity",
			FlashCardActivityClassName = "com.weltevex.activities.FlashCardActivity",
			MultiChoiceActivityClassName = "com.weltevex.activities.MultiChoiceActivity";
	/**
	 * A correct answer on the first try earns 10 points, and a correct answer after a miss earns
	 * 0.
	 */
	public static final int POINT_CORRECT_FIRST_TIME = 10,
	// did not get point in first try
			POINT_CORRECT_SECONDE_TIME = 0,
			NUMBER_ATTEMPT_ANSWER = 1, MAX_MULTICHOICE_QUESTIONS = 10,
			TAB_INDEX_WORD_LIST = 0;
	/**
	 * TAB_INDEX_FLASH_CARD and REQUEST_CODE_RESULT_NAVIGATION both hold 1 but serve unrelated
	 * purposes, so neither should be used in place of the other.
	 */
	public static final int TAB_INDEX_FLASH_CARD = 1, REQUEST_CODE_RESULT_NAVIGATION = 1,
			MOVE_NEXT_QUESTION_DELAY_CORRECT = 750, MOVE_NEXT_QUESTION_DELAY_WRONG = 100;
	public static final float FLASH_CARD_PAGE_WIDTH = 0.95F;
	public static final int QUESTION_SECS_TIME_OUT = 15;

	public static final String ACTIVITY_OPENED_WITH_TAB_INTENT = "ACTIVITY_OPENED_WITH_TAB_INTENT";

	public static final int MAX_VIEW_PAGER_WITH_OUT_STATE = 1;

	public static final String CORRECT_ANSWER_SOUND = "correct_answer";
	public static final String IN_CORRECT_ANSWER_SOUND = "incorrect_answer";
	public static final String VICTORY_SOUND = "victory";
	public static final String SWIPE_SOUND = "swipe";

	/**
	 * Built once, when the class loads, by appending this path to ConstsCommon.BASE_URL; the
	 * trailing slash is part of the stored value.
	 */
	public static final String URL_MULTICHOICE_META_DATA = 
			ConstsCommon.BASE_URL + "/restws/getquizlist/";
			

	// Identifiers for preferences
	public static final String PREF_IS_AUTO_AUDIO = "isAutoAudio",
			PREF_IS_TRANSLATION_VISIBLE = "isTranslationVisible",
			PREF_IS_USAGE_EXAMPLES = "isUsageExmple",
			PREF_IS_PREVIEW_TAB_VISIBLE = "isTabsVisible";

	public static class FlashCardDisplayOption {
		/**
		 * Each mode is an offset from FLASH_CARD_FROM_EN_TRANSLATION, which gives 0, 1 and 2;
		 * changing the base value shifts all three modes together.
		 */
		public static final int FLASH_CARD_FROM_EN_TRANSLATION = 0,
				FLASH_CARD_TO_EN = FLASH_CARD_FROM_EN_TRANSLATION + 1,
				FLASH_CARD_SHOW_ALL_TRANSLATION = FLASH_CARD_FROM_EN_TRANSLATION + 2;

	}

	public static final String STRING_EMPTY = "";
	public static final int INT_NULL = -999,
			NUMBER_OF_DYNAMIC_LIVE_TILES = 2, POINT_BONUS_TIME = 10;

	/**
	 * A boxed Boolean rather than a primitive, so it is unboxed wherever it is used as a
	 * condition.
	 */
	public static final Boolean GET_CARD_FROM_CACHE = true;

	// tab tab header button id's
	public static final String TAB_ID_MULTI_CHOICE = GoogleAnalyticsHelper.AnalyticsLabel.TabMultiChoiceClick, TAB_ID_WORD_LIST = GoogleAnalyticsHelper.AnalyticsLabel.TabListWordClick;

	// tab tab header button id's
	public static final String TAB_ID_FLASH_CARD = GoogleAnalyticsHelper.AnalyticsLabel.TabFlashcardClick;

}
