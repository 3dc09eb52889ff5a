/*
 * Holds the dictionary module's shared settings: example and timing limits, translator credentials
 * and language, service and Wikipedia endpoints, ad settings, text delimiters and regular
 * expressions. Many values are read from Utilities.getLocalizeConsts() or the application settings
 * while the class is initialised, so those sources must be ready by then. The final fields keep
 * whatever was read at that moment, while the fields not marked final can still be reassigned at
 * run time.
 */
package com.elmerel.dictionary.consts;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.utilities.Utilities;
import com.memetix.mst.language.Language;

import java.util.ArrayList;
import java.util.List;

public class ConstsDictionary {

public final static int EXAMPLE_SENTENCES_TO_DISPLAY = 2;
	
	
	/** Microsoft Translate **/
		public final static String MS_TRANSLATOR_CLIENT_ID = Utilities.getLocalizeConsts().getLocalMS_TRANSLATOR_CLIENT_ID(); 
	/**
	 * RetreiveMicrosoftTranslationAsyncTask hands the client id and this secret to Translate
	 * before every request.
	 */
	public final static String MS_TRANSLATOR_CLIENT_SECRET = Utilities.getLocalizeConsts().getLocalMS_TRANSLATOR_CLIENT_SECRET(); 
	/**
	 * The non-English side of each machine translation: it is the source when translating to
	 * English and the target when translating from it.
	 */
	public final static Language MS_TRANSLATOR_COUNTER_ENGLISH_LANGUAGE_CODE = Utilities.getLocalizeConsts().getLocallMS_TRANSLATOR_COUNTER_ENGLISH_LANG_CODE();
	/** Service Url **/
	public final static String SERVICE_URL_BASIC_TRANSLATE = ConstsCommon.BASE_SERVICE_BRITANNICA_URL + "GetTranslation";
	
	
	/**
	 * Mutable and not final: the list is built as an anonymous ArrayList subclass whose instance
	 * initialiser adds the two codes, so any caller can change its contents or replace it.
	 */
	public static List<String> INFLECTION_CODES_PLURAL_LIST = new ArrayList<String>() {{
			      add("33");              
			      add("36");            
			   }};
	public static final String INFLECTION_TEXT_BEFORE_PLURAL = "plural:";
	
	/**
	 * The lazy .*? stops at the nearest closing parenthesis, so "run (verb) fast (adv)" gives two
	 * matches, "(verb)" and "(adv)", rather than one match spanning both.
	 */
	public final static String REGEX_CONTENT_IN_PARENTHESIS =	"\\(.*?\\)";		//Get only data between the parenthesis

	public final static long TIME_TO_OPERATE_REVERSE_TRANSLATION = 50;
			
	public final static long TIME_TO_LOAD_CONTEXT_MENU_ON_WORD_TOUCH_MS = 1200;
	
	/**
	 * Values for the languageToRemove argument of SearchAsyncTask, which sends them as
	 * RemoveResult in the JSON body; MyClickableSpan passes REMOVE_RESULT_L2.
	 */
	public static final String REMOVE_RESULT_L1 = "L1";
	public static final String REMOVE_RESULT_L2 = "L2";
	
	/**
	 * A comma separates translations and a newline separates meanings.
	 */
	public static final String TRANSLATIONS_DELIMITER = ",";
	public static final String TRANSLATIONS_MEANING_DELIMITER = "\n";
	public static final String TRANSLATION_MEANING_PREFIX = "\ufffd\ufffd\ufffd";
	
	/** Says if the translation request goes to the WCF service */
	public static boolean IS_WCF_TRANSLATION_SERVICE = Utilities.getLocalizeConsts().getIS_WCF_TRANSLATION_SERVICE();

	/** Dictionary sponsored ads **/
	public static String DICTIONARY_ADS_GOOGLE_SDK_BOTTOMBANNER_URL = Utilities.getLocalizeConsts().getDICTIONARY_ADS_GOOGLE_SDK_DFP_BOTTOMBANNER_URL();
		
	/**
	 * Taken from the application singleton's settings rather than the localised constants, and
	 * fixed once the class is initialised.
	 */
	public final static String DICTIOANRY_GOOGLE_AD_UNIT = BritannicaAppliction.getInstance().settings.Config_Dictionary_DFPTag;        
		
	public static String DICTIONARY_ADS_CUSTOM_SDK_BOTTOMBANNER_URL = Utilities.getLocalizeConsts().getDICTIONARY_ADS_CUSTOM_SDK_BOTTOMBANNER_URL();
	
	/**
	 * A negated character class: it matches one character that is not an ASCII letter, digit,
	 * whitespace or one of the listed symbols, so in "café" only the é matches.
	 */
	public static final String REGEX_NON_ENGILSH_OR_SPECIAL_CHARS = "[^a-zA-Z0-9'\\-+~!@#$%^&*()_+|{}\":?>.,<>';`\\s]";
	/**
	 * Anchored at the start: it finds a '-' only when it is the first character, as in "-ing", not
	 * in "re-do".
	 */
	public static final String REGEX_NOT_BEGINS_WITH_MINUS_CHAR = "^[-]";
	
	
	
	/** WIKIPEDIA SEARCH **/
	public final static String WIKIPEDIA_BASE_URL_EN_SITE = Utilities.getLocalizeConsts().getLocalWIKIPEDIA_BASE_URL_EN_SITE();
	/**
	 * One site and language string each for English and for the counter-English language.
	 */
	public final static String WIKIPEDIA_BASE_URL_COUNTER_EN_SITE = Utilities.getLocalizeConsts().getLocalWIKIPEDIA_BASE_URL_COUNTER_EN_SITE();
	public final static String WIKIPEDIA_EN_LANGUAGE_STRING = Utilities.getLocalizeConsts().getLocalWIKIPEDIA_EN_LANGUAGE_STRING();
	public final static String WIKIPEDIA_COUNTER_EN_LANGUAGE_STRING = Utilities.getLocalizeConsts().getLocalWIKIPEDIA_COUNTER_EN_LANGUAGE_STRING();
	
}
