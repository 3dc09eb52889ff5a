/*
 * Declares the per-app configuration that common code reads: flags and limits, service, website
 * and font strings, private list names and descriptions, ad and purchase identifiers, and a home
 * animation list. Every method is a getter. All but two take no arguments; the two native ad
 * placement lookups take a tablet flag, so their result may differ by device class.
 */
package com.elmerel.common.config;

import android.util.SparseArray;

import com.elmerel.common.models.Language;
import com.elmerel.common.modules.EntranceAnimator;

public interface AppConfig {

    int getLocalSTOP_WELCOME_TIP_TILE_AFTER_X_TIMES();

    int getAPI_Version_NonEnglishTextSupport();

    int getLocal_Non_English_Words_Gravity();

    boolean getLocal_IS_NEW_DESIGN();
    int getAPI_Version_NonEnglishFontSizeSupport();

    boolean getIS_OFFLINE_GAME_SERVICE();

    /**
     * The return type is boxed, so null is a possible value, and unboxing a null result throws
     * NullPointerException.
     */
    Boolean getIS_WCF_TRANSLATION_SERVICE();

    String getL2ToL1();


    String getLocalAutocompleteURL();

    String getLocalAboutUsURL();

    String getLocalLicenseURL();

    String getLocalWebsiteURL();

    String getLocalDictionaryServiceDevURL();

    String getLocalDictionaryServiceProdURL();

    String getLocalDisplayLocalizationsENGLISH();

    String getLocalMS_TRANSLATOR_CLIENT_ID();

    String getLocalMS_TRANSLATOR_CLIENT_SECRET();

    String getLocal_britannica_font_default();

    String getLocal_britannica_font_my_words();

    String getLocal_britannica_font_my_lookups();

    String getLocal_britannica_font_my_mistakes();

    String getLocal_britannica_font_char_favorite_unmarked();


    String getLocal_private_list_name_my_words();

    String getLocal_private_list_name_my_mistakes();

    String getLocal_private_list_name_my_lookups();


    String getLocal_private_list_description_my_words();

    String getLocal_private_list_desription_my_mistakes();

    String getLocal_private_list_desription_my_lookups();


    int getLocal_word_of_the_day_mail_list_gropupId();

    boolean isOfflineDictionary();

    boolean getLocalIS_ADS_ENABLE();

    String getLocalWIKIPEDIA_EN_LANGUAGE_STRING();

    String getLocalWIKIPEDIA_COUNTER_EN_LANGUAGE_STRING();

    String getLocalWIKIPEDIA_BASE_URL_EN_SITE();


    String getLocalWIKIPEDIA_BASE_URL_COUNTER_EN_SITE();


    int getLocal_num_of_levels();

    String getLocal_ADS_GOOGLE_SDK_SPLASH_BETWEEN_QUIZESS_TAG();

    Language getLocalLanguge();

    int getMIN_RESULTS_TO_SHOW_AD();

    String getAdmobId();


    String getNOADS_SKU();

    String getVoiceLangCode();

    String getSOUND_URL_GAMES();

    /**
     * Like the other placement lookup below, the value returned for each flag value is up to the
     * implementation.
     */
    String getWORD_LIST_FACEBOOK_NATIVE_AD_PLACEMENT_ID(boolean isTablet);

    /**
     * Keys are ints and values are Floats; SparseArray.get returns null for a key with no entry.
     */
    SparseArray<Float> getUpgrage_words_packages();

    String getUpgrage_words_paypal_currency();

    String getPayPal_dev_clientID();

    String getPayPal_prod_clientID();

     String getWordOfTheDayPath();


    String getFACEBOOK_NATIVE_AD_PLACEMENT_ID(boolean isTablet);

    String getDICTIONARY_ADS_CUSTOM_SDK_BOTTOMBANNER_URL();

    String getDICTIONARY_ADS_GOOGLE_SDK_DFP_BOTTOMBANNER_URL();

    boolean get_HomeScreen_ShowHowToSay();

    EntranceAnimator.ViewEntry[] getHOME_VIEW_ANIMATION_LIST();

    String getDefaultListType();

    String getNOADS_SUB_SKU();

    String getBase64EncodedPublicKey();
}
