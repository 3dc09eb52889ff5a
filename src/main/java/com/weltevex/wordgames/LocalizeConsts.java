/*
 * Supplies one edition's fixed settings through the AppConfig interface, for Spanish as the local
 * language with English as the other side. Most getters return a literal; the service and site
 * addresses are read from string resources through string(), so those getters need the application
 * instance to exist when they are called. Nothing is cached: each call of string() does a fresh
 * lookup. getUpgrage_words_packages and getHOME_VIEW_ANIMATION_LIST build a new object on every
 * call, so a caller that changes what it gets does not change what later callers see.
 */
package com.weltevex.wordgames;

import android.util.SparseArray;
import android.view.Gravity;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.AppConfig;
import com.elmerel.common.models.Language;
import com.elmerel.common.modules.EntranceAnimator;
import com.weltevex.resources.AppResources;

/**
 * Settings of the Spanish edition: English taught to Spanish speakers. Named by
 * R.string.localize_consts_class. Service addresses come from string resources.
 */
public class LocalizeConsts implements AppConfig {

    /**
     * Resolves a string resource id through the application singleton each time it is called, so
     * the URL getters below return whatever the resources hold for the running configuration.
     */
    private static String string(int id) {
        return BritannicaAppliction.getInstance().getString(id);
    }

    @Override public int getLocalSTOP_WELCOME_TIP_TILE_AFTER_X_TIMES() { return 3; }
    @Override public int getAPI_Version_NonEnglishTextSupport() { return 15; }
    @Override public int getLocal_Non_English_Words_Gravity() { return Gravity.LEFT; }
    @Override public boolean getLocal_IS_NEW_DESIGN() { return true; }
    @Override public int getAPI_Version_NonEnglishFontSizeSupport() { return 15; }
    @Override public boolean getIS_OFFLINE_GAME_SERVICE() { return true; }
    @Override public Boolean getIS_WCF_TRANSLATION_SERVICE() { return Boolean.TRUE; }
    @Override public String getL2ToL1() { return "ToEnglish"; }
    @Override public String getLocalAutocompleteURL() { return string(R.string.autocomplete_url); }
    @Override public String getLocalAboutUsURL() { return string(R.string.about_us_url); }
    @Override public String getLocalLicenseURL() { return string(R.string.license_url); }
    @Override public String getLocalWebsiteURL() { return string(R.string.website_url); }
    /**
     * The development and production getters read the same resource, so both return the same
     * address and choosing between them changes nothing.
     */
    @Override public String getLocalDictionaryServiceDevURL() { return string(R.string.dictionary_service_url); }
    @Override public String getLocalDictionaryServiceProdURL() { return string(R.string.dictionary_service_url); }
    @Override public String getLocalDisplayLocalizationsENGLISH() { return "Inglés"; }
    @Override public String getLocalMS_TRANSLATOR_CLIENT_ID() { return ""; }
    @Override public String getLocalMS_TRANSLATOR_CLIENT_SECRET() { return ""; }
    @Override public String getLocal_britannica_font_default() { return "✎"; }
    @Override public String getLocal_britannica_font_my_words() { return "★"; }
    @Override public String getLocal_britannica_font_my_lookups() { return "⌕"; }
    @Override public String getLocal_britannica_font_my_mistakes() { return "✗"; }
    @Override public String getLocal_britannica_font_char_favorite_unmarked() { return "☆"; }
    @Override public String getLocal_private_list_name_my_words() { return "Mis palabras"; }
    @Override public String getLocal_private_list_name_my_mistakes() { return "Mis errores"; }
    @Override public String getLocal_private_list_name_my_lookups() { return "Mis traducciones"; }
    @Override public String getLocal_private_list_description_my_words() { return "Las palabras que marcaste con una estrella"; }
    @Override public String getLocal_private_list_desription_my_mistakes() { return "Las palabras que respondiste mal"; }
    @Override public String getLocal_private_list_desription_my_lookups() { return "Las palabras que buscaste en el diccionario"; }
    @Override public int getLocal_word_of_the_day_mail_list_gropupId() { return 1; }
    @Override public boolean isOfflineDictionary() { return false; }
    @Override public boolean getLocalIS_ADS_ENABLE() { return true; }
    /**
     * The two Wikipedia language codes pair with the two base URLs below: "en" with the English
     * site and "es" with the counterpart site, matching Language.Spanish and the "es-ES" voice
     * code further down.
     */
    @Override public String getLocalWIKIPEDIA_EN_LANGUAGE_STRING() { return "en"; }
    @Override public String getLocalWIKIPEDIA_COUNTER_EN_LANGUAGE_STRING() { return "es"; }
    @Override public String getLocalWIKIPEDIA_BASE_URL_EN_SITE() { return string(R.string.wikipedia_en_url); }
    @Override public String getLocalWIKIPEDIA_BASE_URL_COUNTER_EN_SITE() { return string(R.string.wikipedia_es_url); }
    @Override public int getLocal_num_of_levels() { return 4; }
    @Override public String getLocal_ADS_GOOGLE_SDK_SPLASH_BETWEEN_QUIZESS_TAG() { return "/wordgames/splash_between_quizzes"; }
    @Override public Language getLocalLanguge() { return Language.Spanish; }
    @Override public int getMIN_RESULTS_TO_SHOW_AD() { return 2; }
    @Override public String getAdmobId() { return "wordgames-admob"; }
    @Override public String getNOADS_SKU() { return "com.weltevex.wordgames.noads"; }
    @Override public String getVoiceLangCode() { return "es-ES"; }
    @Override public String getSOUND_URL_GAMES() { return string(R.string.sound_url_games); }
    /**
     * The tablet flag only picks between two placement ids; for example, false returns
     * "wordlist_native_phone".
     */
    @Override public String getWORD_LIST_FACEBOOK_NATIVE_AD_PLACEMENT_ID(boolean isTablet) { return isTablet ? "wordlist_native_tablet" : "wordlist_native_phone"; }

    @Override
    public SparseArray<Float> getUpgrage_words_packages() {
        // words added -> price
        SparseArray<Float> packages = new SparseArray<Float>();
        // SparseArray keeps its keys sorted, so reading by index gives 100, 250, 500 whatever the
        // insertion order; for example, keyAt(0) is 100 and valueAt(0) is 3f. The prices are in
        // the currency that getUpgrage_words_paypal_currency returns.
        packages.put(100, 3f);
        packages.put(250, 5f);
        packages.put(500, 8f);
        return packages;
    }

    @Override public String getUpgrage_words_paypal_currency() { return "USD"; }
    @Override public String getPayPal_dev_clientID() { return ""; }
    @Override public String getPayPal_prod_clientID() { return ""; }
    @Override public String getWordOfTheDayPath() { return "GetWordOfTheDay"; }
    /**
     * Same phone/tablet choice as the word-list placement above, with its own pair of ids.
     */
    @Override public String getFACEBOOK_NATIVE_AD_PLACEMENT_ID(boolean isTablet) { return isTablet ? "dictionary_native_tablet" : "dictionary_native_phone"; }
    @Override public String getDICTIONARY_ADS_CUSTOM_SDK_BOTTOMBANNER_URL() { return string(R.string.custom_banner_url); }
    @Override public String getDICTIONARY_ADS_GOOGLE_SDK_DFP_BOTTOMBANNER_URL() { return "/wordgames/dictionary_bottom_banner"; }
    @Override public boolean get_HomeScreen_ShowHowToSay() { return false; }

    @Override
    public EntranceAnimator.ViewEntry[] getHOME_VIEW_ANIMATION_LIST() {
        // A new array is built on each call, and callers receive the two tiles in this order: the
        // term-of-day tile with Direction.Top first, then the learn-words tile with
        // Direction.Bottom.
        return new EntranceAnimator.ViewEntry[] {
                new EntranceAnimator.ViewEntry(AppResources.ViewIds.live_tile_term_of_day, EntranceAnimator.Direction.Top),
                new EntranceAnimator.ViewEntry(AppResources.ViewIds.live_tile_learn_words, EntranceAnimator.Direction.Bottom)
        };
    }

    @Override public String getDefaultListType() { return "system1"; }
    @Override public String getNOADS_SUB_SKU() { return "com.weltevex.wordgames.noads.sub"; }
    @Override public String getBase64EncodedPublicKey() { return ""; }
}
