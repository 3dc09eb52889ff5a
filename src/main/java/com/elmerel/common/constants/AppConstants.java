/*
 * Holds the app-wide configuration values used throughout the code. Most values come from the
 * localization constants returned by Utilities.getLocalizeConsts(); others come from the
 * application singleton's server settings. All static fields are computed once, when the class is
 * first loaded. The class must therefore not be touched before BritannicaAppliction exists and its
 * settings field is filled; otherwise static initialization fails. The mutable server URLs can be
 * recomputed later through refreshServerUrls, while final values stay fixed for the life of the
 * process.
 */
package com.elmerel.common.constants;

import com.elmerel.common.Resources2;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.models.Language;
import com.elmerel.common.modules.EntranceAnimator;
import com.elmerel.common.tabs.Utilities;

public class AppConstants {

    /**
     * isDevMode is read by the final initializers for dictionaryServiceUrl, listPageSize and
     * payPalClientId only at class load. Assigning it later does not change those values.
     */
    public static boolean isDevMode = false;

    public static final int nonEnglishWordsGravity = Utilities.getLocalizeConsts().getLocal_Non_English_Words_Gravity();
    public static final Language localLanguage = Utilities.getLocalizeConsts().getLocalLanguge();

    public static final int apiVersionNonEnglishText = Utilities.getLocalizeConsts().getAPI_Version_NonEnglishTextSupport();
    public static final int apiVersionNonEnglishFontSize = Utilities.getLocalizeConsts().getAPI_Version_NonEnglishFontSizeSupport();

    public static int timeoutMillis = 15000;
    /**
     * Unlike most URLs here this field is not final, so other code can reassign it at runtime.
     */
    public static String autocompleteUrl = Utilities.getLocalizeConsts().getLocalAutocompleteURL();
    public static final String aboutUsUrl = Utilities.getLocalizeConsts().getLocalAboutUsURL();
    public static final String licenseUrl = Utilities.getLocalizeConsts().getLocalLicenseURL();
    public static final String websiteUrl = Utilities.getLocalizeConsts().getLocalWebsiteURL();
    /**
     * The dev or prod dictionary service URL is chosen once, and the endpoints below are built by
     * appending to it.
     */
    public final static String dictionaryServiceUrl = isDevMode ? Utilities.getLocalizeConsts().getLocalDictionaryServiceDevURL() :
            Utilities.getLocalizeConsts().getLocalDictionaryServiceProdURL();
    /**
     * Plain concatenation adds no separator, so the base URL must already end with whatever
     * separator the endpoint needs.
     */
    public final static String appSettingsUrl = dictionaryServiceUrl + "GetAppSettings";
    public final static String wordOfTheDayUrl = dictionaryServiceUrl + Utilities.getLocalizeConsts().getWordOfTheDayPath();
    public static final int wordOfTheDayMailListId = Utilities.getLocalizeConsts().getLocal_word_of_the_day_mail_list_gropupId();
    public static final String admobId = Utilities.getLocalizeConsts().getAdmobId();
    //Mobile Web Service
    public static String mwGameServiceBaseUrl = BritannicaAppliction.getInstance().settings.Config_MW_Game_Service_Base_URL;
    public static String drupalBaseUrl = BritannicaAppliction.getInstance().settings.Config_Drupal_Service_Base_URL;
    /**
     * Derived URLs are built from the base value at class load. Reassigning drupalBaseUrl alone
     * does not update them; refreshServerUrls recomputes all three.
     */
    public static String sessionTokenUrl = drupalBaseUrl + "/restws/session/token";
    public static String userUrl = drupalBaseUrl + "/user";

    //Games
    public static final String soundUrlGames = Utilities.getLocalizeConsts().getSOUND_URL_GAMES();
    public static final boolean isOfflineGameService = Utilities.getLocalizeConsts().getIS_OFFLINE_GAME_SERVICE();
    public static final boolean isAdsEnabled = Utilities.getLocalizeConsts().getLocalIS_ADS_ENABLE();
    public static final boolean isOfflineDictionary = Utilities.getLocalizeConsts().isOfflineDictionary();

    /**
     * This limit is final and so keeps the value present in settings at class load, unlike the
     * refreshable URLs.
     */
    public static final int favoriteWordsLimit = BritannicaAppliction.getInstance().settings.Config_favorite_words_limit;

    public static final String termOfTheDayDfpTag = BritannicaAppliction.getInstance().settings.Config_Term_Of_The_Day_DFPTag;

    // CSTM ADS DFP TAGS
    public static final String splashQuizDfpTag = Utilities.getLocalizeConsts().getLocal_ADS_GOOGLE_SDK_SPLASH_BETWEEN_QUIZESS_TAG();

    //Resources
    public static final String myWordsListName = Utilities.getLocalizeConsts().getLocal_private_list_name_my_words();
    public static final String myLookupsListName = Utilities.getLocalizeConsts().getLocal_private_list_name_my_lookups();
    public static final String myMistakesListName = Utilities.getLocalizeConsts().getLocal_private_list_name_my_mistakes();

    /**
     * Read from a string resource through the application, so the application must already be
     * created.
     */
    public final static String sendEmailUrl = BritannicaAppliction.getInstance().getString(Resources2.PrefKeys.send_email_url);

    public static final int stopWelcomeTipAfterTimes = Utilities.getLocalizeConsts().getLocalSTOP_WELCOME_TIP_TILE_AFTER_X_TIMES();

    /**
     * Preference key names, not values; they are used to look up counters in SharedPrefs.
     */
    public static String numOfTranslationsPrefKey = "PREF_NUM_OF_TRANSLATIONS";
    public static String totalNumOfTranslationsPrefKey = "PREF_TOTAL_NUM_OF_TRANSLATION";
    public static String termOfTheDayClickCounterPrefKey = "PREF_ADS_DFP_TERM_OF_THE_DAY_CLICK_COUNTER";


    public static final Object placeholderLock = null;

    /**
     * Each index equals the numeric code in its entry, so errorCodeNames[code] gives the label for
     * codes 0 to 16; for example, index 7 is "NETWORK_ERROR = 7". Any code outside 0 to 16 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static String[] errorCodeNames = {
            "SUCCESS = 0",
            "SERVICE_MISSING = 1",
            "SERVICE_VERSION_UPDATE_REQUIRED = 2",
            "SERVICE_DISABLED = 3",
            "SIGN_IN_REQUIRED = 4",
            "INVALID_ACCOUNT = 5",
            "RESOLUTION_REQUIRED = 6",
            "NETWORK_ERROR = 7",
            "INTERNAL_ERROR = 8",
            "SERVICE_INVALID = 9",
            "DEVELOPER_ERROR = 10",
            "LICENSE_CHECK_FAILED = 11",
            "DATE_INVALID = 12",
            "CANCELED = 13",
            "TIMEOUT = 14",
            "INTERRUPTED = 15",
            "API_UNAVAILABLE = 16"};

    //UISettings
    public static final int listPageSize = isDevMode ? 5 : 80;
    public static final String defaultFont = Utilities.getLocalizeConsts().getLocal_britannica_font_default();
    public static final String myWordsFont = Utilities.getLocalizeConsts().getLocal_britannica_font_my_words();
    public static final String myLookupsFont = Utilities.getLocalizeConsts().getLocal_britannica_font_my_lookups();
    public static final String myMistakesFont = Utilities.getLocalizeConsts().getLocal_britannica_font_my_mistakes();
    public static final String favoriteUnmarkedFont = Utilities.getLocalizeConsts().getLocal_britannica_font_char_favorite_unmarked();
    public static final String myWordsListDescription = Utilities.getLocalizeConsts().getLocal_private_list_description_my_words();
    public static final String myLookupsListDescription = Utilities.getLocalizeConsts().getLocal_private_list_desription_my_lookups();
    public static final String myMistakesListDescription = Utilities.getLocalizeConsts().getLocal_private_list_desription_my_mistakes();
    public static final boolean homeScreenShowHowToSay = Utilities.getLocalizeConsts().get_HomeScreen_ShowHowToSay();

    public static final boolean isNewDesign = Utilities.getLocalizeConsts().getLocal_IS_NEW_DESIGN();

    public static final String l2ToL1 = Utilities.getLocalizeConsts().getL2ToL1();
    public static final EntranceAnimator.ViewEntry[] homeViewAnimationList = Utilities.getLocalizeConsts().getHOME_VIEW_ANIMATION_LIST();

    /**
     * The same getter returns the text-only placement id when passed false and the image placement
     * id when passed true.
     */
    public static final String facebookAdPlacementIdTextOnly = Utilities.getLocalizeConsts().getFACEBOOK_NATIVE_AD_PLACEMENT_ID(false);
    public static final String facebookAdPlacementIdWithImage = Utilities.getLocalizeConsts().getFACEBOOK_NATIVE_AD_PLACEMENT_ID
            (true);

    public static final int numOfLevels = Utilities.getLocalizeConsts().getLocal_num_of_levels();

    public static final String voiceLangCode = Utilities.getLocalizeConsts().getVoiceLangCode();

    // In-App Purchase
    public static final String base64PublicKey = Utilities.getLocalizeConsts().getBase64EncodedPublicKey();
    public static final String noAdsSku = Utilities.getLocalizeConsts().getNOADS_SKU();
    public static final int minResultsToShowAd = Utilities.getLocalizeConsts().getMIN_RESULTS_TO_SHOW_AD();
    /**
     * The PayPal client id follows isDevMode, like the environment string in PayPalPaymentHandler.
     */
    public static final String payPalClientId = isDevMode
            ? Utilities.getLocalizeConsts().getPayPal_dev_clientID()
            : Utilities.getLocalizeConsts().getPayPal_prod_clientID();

    /**
     * Both values come from server settings at class load. The ad-image flag is final; the search
     * interval is not final and can be reassigned.
     */
    public static final boolean showFacebookAdWithImage = BritannicaAppliction.getInstance().settings.Config_Show_Word_list_Facebook_ad_with_image;
    public static int removeAdsEveryXSearches = BritannicaAppliction.getInstance().settings.Config_Show_Remove_Ads_Message_Every_X_Searches;
    public static final String noAdsSubSku = Utilities.getLocalizeConsts().getNOADS_SUB_SKU();

    public static final String defaultListType = Utilities.getLocalizeConsts().getDefaultListType();

    /**
     * Unlike the constants, this value is fetched from Utilities on every call.
     */
    public static int getLocalSettings(){
        return Utilities.getInterfaceGravity();
    }

    /**
     * drupalBaseUrl is assigned first so the two derived URLs are rebuilt from the new base. Call
     * this after the application's settings are replaced.
     */
    public static void refreshServerUrls() {
        drupalBaseUrl = BritannicaAppliction.getInstance().settings.Config_Drupal_Service_Base_URL;
        sessionTokenUrl = drupalBaseUrl + "/restws/session/token";
        userUrl = drupalBaseUrl + "/user";
        mwGameServiceBaseUrl = BritannicaAppliction.getInstance().settings.Config_MW_Game_Service_Base_URL;
    }

    /**
     * Consecutive negative codes; the fields are mutable statics, not constants.
     */
    public static class ErrorCodes {
        public static int primaryErrorCode = -2998;
        public static int secondaryErrorCode = -2997;
        public static int tertiaryErrorCode = -2996;

    }

    public static class RequestCodes {
        public static int firstRequestCode = 500;
        public static int secondRequestCode = 501;
    }

    // local Descriptions
    public static class Localizations{

        /**
         * A nested static class is initialized on its own first access, not when AppConstants
         * loads.
         */
        public static final String englishLocalizations = Utilities.getLocalizeConsts().getLocalDisplayLocalizationsENGLISH();
    }




}
