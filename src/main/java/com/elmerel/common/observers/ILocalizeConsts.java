/*
 * Defines the per-language configuration that shared code reads at run time. Implementations
 * supply the local language, dev and prod service URLs, translator credentials, Wikipedia sites,
 * ad tags and switches, font names, bookmark list names and descriptions, display thresholds and
 * the number of levels. Every member is a getter with no parameters, except the one for the native
 * ad placement.
 */
package com.elmerel.common.observers;

import com.elmerel.common.models.Language;
import com.elmerel.common.modules.Animator;

public interface ILocalizeConsts {
	
	public Language getLocalLanguge();
	
	/**
	 * The Drupal URLs come as a dev and prod pair, as the dictionary service URLs do further down.
	 */
	public String getLocalDurpalDevURL();
	
	public String getLocalDrupalProdURL();
	
	/**
	 * Both thresholds are counts of times shown, after which the tip or popup stops appearing.
	 */
	public int getLocalSTOP_WELCOME_TIP_TILE_AFTER_X_TIMES(); 
	
	public int getLocalDEFAULT_STOP_LOGIN_STARTUP_POPUP_AFTER_X_TIMES();
	
	//************************ Wikipedia consts *******************************
	
	public String getLocalWIKIPEDIA_COUNTER_EN_LANGUAGE_STRING();

	/**
	 * The English Wikipedia language string pairs with the counter-language one just above it.
	 */
	public String getLocalWIKIPEDIA_EN_LANGUAGE_STRING();

	public String getL2ToL1();
	
	/**** Translation ===> Microsoft Translator *****/
	public com.memetix.mst.language.Language getLocallMS_TRANSLATOR_COUNTER_ENGLISH_LANG_CODE();

	/**
	 * The client id and secret are the credentials for the Microsoft Translator library whose
	 * Language type is returned above.
	 */
	public String getLocalMS_TRANSLATOR_CLIENT_ID();

	public String getLocalMS_TRANSLATOR_CLIENT_SECRET();

	
	/**
	 * Base URLs of the Wikipedia sites for the counter language and for English, matching the
	 * language strings above.
	 */
	public String getLocalWIKIPEDIA_BASE_URL_COUNTER_EN_SITE();
	public String getLocalWIKIPEDIA_BASE_URL_EN_SITE();
	
	
	public String getDEFAULT_BASE_MW_URL_SERVICE();
	
	
    public int getAPI_Version_NonEnglishTextSupport();
	
	public int getAPI_Version_NonEnglishFontSizeSupport();
	
	/******** Home view animation ****************/
	
	public Animator.AnimatedItemId[] getHOME_VIEW_ANIMATION_LIST();
	
	/******** sound service ****************/
	
	public String getVoiceLangCode();
	
	/**
	 * A plain boolean feature switch for the home screen.
	 */
	public boolean get_HomeScreen_ShowHowToSay();
	
	/******** Offline games WCF service ****************/
	public boolean getIS_OFFLINE_GAME_SERVICE();
	
	/**
	 * Returned boxed, unlike the other switches, so it can be null and unboxing it would throw.
	 */
	public Boolean getIS_WCF_TRANSLATION_SERVICE(); 
	
    public String getSOUND_URL_GAMES();
	
	public boolean getLocal_IS_NEW_DESIGN(); 
	
    // Fonts Section ---------------------------------------------------------	
 	public String getLocal_britannica_font_my_lookups();
 	
 	/**
 	 * Each list screen has its own font name, and there is also a default font.
 	 */
 	public String getLocal_britannica_font_my_words();
 	
 	public String getLocal_britannica_font_my_mistakes();
 	
 	public String getLocal_britannica_font_default();
 	
 	public String getLocal_britannica_font_char_favorite_unmarked();
 	   
 ///////////////////////////WORD LIST CONFIG/////////////////////////
 	
 	public int getLocal_word_of_the_day_mail_list_gropupId(); 	
    	
 	//bookmarks
 	public String getLocal_private_list_name_my_words();

 	/**
 	 * Name and description pairs for the three private bookmark lists: my words, my lookups and my
 	 * mistakes.
 	 */
 	public String getLocal_private_list_description_my_words();
 	
 	public String getLocal_private_list_name_my_lookups();
 	
 	public String getLocal_private_list_desription_my_lookups() ;
 	
 	public String getLocal_private_list_name_my_mistakes();
 	
 	public String getLocal_private_list_desription_my_mistakes();
 	
 	public String getLocalAutocompleteURL();
 	
 	public String getLocalDictionaryServiceProdURL();
	
 	public String getLocalDictionaryServiceDevURL();
 	
 	public String getLocalLicenseURL();
 	
 	public String getLocalAboutUsURL();
 	
 	public String getLocalCONTACT_US_SEND_MAIL_URL();
 	
 	public String getLocalDisplayLocalizationsENGLISH();
 	
 	/**
 	 * Per-slot switches for the splash and bottom banner; the getters below give the Google DFP
 	 * tag and the custom SDK URL for each slot.
 	 */
 	public boolean getLocalDEFAULT_ADS_DFP_SPLASH_SDK_IS_GOOGLE();
 	
 	public boolean getLocalDEFAULT_ADS_DFP_BOTTOM_BANNER_SDK_IS_GOOGLE();
 	
	public String getLocalDEFAULT_ADS_GOOGLE_SDK_DFP_SPLASH_TAG();

	public String getLocalDEFAULT_ADS_CUSTOM_SDK_SPLASH_URL();
	
	public String getLocalDEFAULT_ADS_GOOGLE_SDK_DFP_BOTTOMBANNER_TAG();
	
	public String getLocal_ADS_GOOGLE_SDK_SPLASH_BETWEEN_QUIZESS_TAG();
	
	public String getLocalDEFAULT_ADS_CUSTOM_SDK_BOTTOMBANNER_URL();
	
	/**
	 * Overall ads switch, separate from the per-slot SDK choices above.
	 */
	public boolean getLocalIS_ADS_ENABLE() ;
	
	/*******					Alignment ****************/	
	public int getLocal_Non_English_Words_Gravity();
	 
	
	/***** level ********/
	public int getLocal_num_of_levels() ;
	
	/**
	 * Dictionary screen bottom banner URLs, one for each SDK kind.
	 */
	public  String getDICTIONARY_ADS_CUSTOM_SDK_BOTTOMBANNER_URL();
	
	public  String getDICTIONARY_ADS_GOOGLE_SDK_DFP_BOTTOMBANNER_URL();
	

	/*** WOTD ****/
	public String getWordOfTheDayPath();
	
	/****** FACEBOOK ***/
	public String getFACEBOOK_NATIVE_AD_PLACEMENT_ID(boolean isLook);
	
	/******** ADVERTISEMENT SDK Fields ****************/	
	public String getWOTD_ADS_GOOGLE_SDK_DFP_SPLASH_TAG();
}
