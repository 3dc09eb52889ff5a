/*
 * Holds the app's shared constants: preference keys, intent extra keys, activity class names,
 * numeric codes and text markers fixed in source, plus values read once at class load from the
 * localization constants object and the application settings. Derived values build on each other
 * in declaration order. The Drupal URLs are built from BASE_URL, and the service URLs from
 * BASE_SERVICE_BRITANNICA_URL. UpdateServiceBasedConsts is the one method here, and it refreshes
 * the two mutable base URLs from the settings after load. Each nested class initializes on its own
 * first use.
 */
package com.elmerel.common.consts;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.models.Language;
import com.elmerel.common.modules.Animator;
import com.elmerel.common.utilities.Utilities;

/**
 * Every field that is not a compile-time constant is computed once, when this class first
 * initializes. Those fields read Utilities.getLocalizeConsts() and
 * BritannicaAppliction.getInstance().settings, so both must be ready before the first
 * such field is read. Fields are initialized in textual order, so a field can only build on fields
 * declared above it.
 */
public class ConstsCommon {
    /**
     * Set true for dev env, set false for prod.
     */
    public static boolean isDebugMode = false;

    /**
     * These codes are not final, so they are not compile-time constants and can be reassigned at
     * run time. Reading them initializes only this nested class, which reads no settings.
     */
    public static class NetworkStatusCode {
        public static int InternalError = 500;
        public static int NoInterntConnection = 501;
    }

    /**
     * Re-reads the two base URLs from the current application settings. Only BASE_URL and
     * BASE_MW_URL_SERVICE change. DRUPAL_GET_LOGIN_URL and DRUPAL_REGISTER_USER_URL are final and
     * keep the BASE_URL text captured when the class first initialized. If that initialization has
     * not run yet, calling this method triggers it first.
     */
    public static void UpdateServiceBasedConsts() {
        ConstsCommon.BASE_URL = BritannicaAppliction.getInstance().settings.Config_Drupal_Service_Base_URL;
        ConstsCommon.BASE_MW_URL_SERVICE = BritannicaAppliction.getInstance().settings.Config_MW_Game_Service_Base_URL;
    }

    /**
     * This is the four-letter text, not a null reference, so STRING_NULL.equals(x) is false when x
     * is null.
     */
    public static final String STRING_NULL = "null";
    public static final String STRING_EMPTY = "";

    // ********************  VERSIONS ********************
    public static final int API_Version_HasActionBar = 11;
    /**
     * A static final initialized from a literal is a compile-time constant and is inlined into
     * callers, so reading it does not initialize ConstsCommon. The next field is not a constant,
     * so reading it does.
     */
    public static final int API_Version_TextSelectable = 11;
    /**
     * Reading any non-constant field runs the whole static initializer, so every localize-consts
     * getter and the settings lookup must succeed. If one throws, the first read fails with
     * ExceptionInInitializerError, and every later read fails with NoClassDefFoundError.
     */
    public static final int API_Version_NonEnglishFontSizeSupport = Utilities.getLocalizeConsts()
            .getAPI_Version_NonEnglishFontSizeSupport();
    // This version is in use to support SearchView hint in non English locolaization.
    public static final int API_Version_SearchViewHintInNonEnglish = 16;
    public static final int API_Version_NonEnglishTextSupport = Utilities.getLocalizeConsts()
            .getAPI_Version_NonEnglishTextSupport();


    public static final int NON_ENGLISH_WORDS_GRAVITY = Utilities.getLocalizeConsts().getLocal_Non_English_Words_Gravity();
    /**
     * This value comes from Utilities directly, not from the localization constants object like
     * its neighbours.
     */
    public static final int INTERFACE_GRAVITY = Utilities.getInterfaceGravity();



    public static final Language LOCAL_LANGUAGE = Utilities.getLocalizeConsts().getLocalLanguge();


    public static final int SHOW_SHARE_DIALOG_AFTER_X_TIMES = 1;
    public static final String PREF_IS_SHARE_DIALOG_VISIBLE = "isShareVisible";


    // ********************  GENERIC ********************
    public static final int INT_NULL = -999;

    /**
     * null is not a constant expression, so this field is not inlined and reading it initializes
     * the class.
     */
    public static final Object OBJECT_NULL = null;
    // ********************  FACEBOOK ********************

    public static final String FACEBOOK_EMAIL_PROPERTY = "email";

    // ********************  ApplicationDataModel ********************

    public static final String PREF_APPLICATION_DATA = "PREF_APPLICATION_DATA";
    public static final String PREF_APP_LOAD_COUNTER_KEY = "PREF_APP_LOAD_COUNTER_KEY";
    public static final String PREF_POP_UP_LOAD_COUNTER_KEY = "PREF_POP_UP_LOAD_COUNTER_KEY";
    public static final String PREF_FACEBOOK_LOGGEDIN = "PREF_FACEBOOK_LOGGEDIN";

    /**
     * The stored key text "levelChosen" differs from the field name. Saved data is found by this
     * text, so editing it loses values stored under the old key.
     */
    public static final String PREF_WORDS_LIST_LEVEL_CHOSEN = "levelChosen";
    public static final String PREF_SHOW_REVERSE_TRANSLATE_TIP = "PREF_SHOW_REVERSE_TRANSLATE_TIP";

    public static final String PREF_MULTICHOISE_MUTE_SOUND = "PREF_MULTICHOISE_MUTE_SOUND";

    public static final String PREFF_ADS_SPLASH_RETAKE_QUIZ_APP_COUNTER = "PREFF_ADS_SPLASH_RETAKE_QUIZ_APP_COUNTER";


    /**
     * The key text is "favorite_click_counter", not the field name. The same rule about editing it
     * applies.
     */
    public static final String info_tip_shared_prefrences = "favorite_click_counter";

    public static final String PREF_USER_MULTI_CHOICE_RESULT = "PREF_USER_MULTI_CHOICE_RESULT";
    public static final String PREFF_PRIVATE_LISTS_META_DATA = "PREFF_PRIVATE_LISTS_META_DATA";

    // ********************  Activities Intents Extras keys ********************
    public static final String EXTREA_ACTIVITY = "ACTIVITY";
    /**
     * Senders and receivers must use the same text for each extra, so changing a value here breaks
     * both ends unless both read this field.
     */
    public static final String EXTREA_BAR_NAVIGATION_SUB_TITLE = "barSubTitle";
    public static final String EXTREA_BAR_NAVIGATION_TITLE = "barTitle";
    public static final String EXTREA_BAR_NAVIGATION_POSITION = "barpos";
    public static final String EXTREA_LIST_ID = "lstid";
    public static final String EXTREA_CALLED_FROM_LIVE_TILE = "CALLED_FROM_LIVE_TILE";


    // ********************  Task types ********************
    public static final int FACEBOOK_CLIENT_TASK = -996;
    /**
     * Task codes run from -996 to -993. They are negative and distinct from INT_NULL (-999), so no
     * task code equals that marker.
     */
    public static final int FACEBOOK_DRUPAL_CLIENT_TASK = -995;
    public static final int UPDATE_WORD_TO_WORDLIST_TASK = -994;
    public static final int GET_SERVER_SETTINGS_TASK = -993;


    public static final int info_show_reverse_translate_tip_less_than_X_clicks = 2;
    public static final int info_show_favorite_tip_less_than_X_clicks = 5;

    /**
     * This is a plain number with no link to the status codes listed in
     * GOOGLE_PLAY_SERVICES_CONNECTION_OPTIONS.
     */
    public static final int GOOGLE_PLAY_SERVICES_CONNECTION_FAILURE = 9000;



    // ********************  Pre Registration ********************

    public static final int PASSWORD_MIN_LENGTH = 6;

    // ********************  Activity Names  ********************
    public static final String ResetPasswordActivityClassName = "com.elmerel.common.activities.ResetPasswordActivity";

    /**
     * Class names are stored as text across three package roots, and the compiler does not check
     * them. A renamed or moved activity must be updated here by hand.
     */
    public static final String HomeActivityClassName = "com.weltevex.activities.HomeActivity";

    public static final String PreRegisterActivityClassName = "com.elmerel.common.activities.PreRegisterActivity";

    public static final String ChangePasswordActivityClassName = "com.elmerel.common.activities.ChangePasswordActivity";
    public static final String MainActivityClassName = "com.weltevex.activities.MainActivity";
    public static final String FlashCardActivityClassName = "com.weltevex.activities.FlashCardActivity";
    public static final String FlashCardPreferenceClassName = "com.weltevex.activities.FlashCardPreference";
    public static final String WordListActivityClassName = "com.weltevex.activities.WordListActivity";
    public static final String MultiChoiceActivityClassName = "com.weltevex.activities.MultiChoiceActivity";

    public static final String QuizTabActivityClassName = "com.weltevex.activities.QuizTabActivity";

    public static final String MyZoneActivityClassName = "com.weltevex.activities.MyZoneActivity";
    public static final String QuizGameActivtiyClassName = "com.weltevex.activities.QuizGameActivtiy";

    public static final String WordListMetaDataActivity = "com.weltevex.activities.WordListMetaDataActivity";

    public static final String ChooseLevelActivityClassName = "com.weltevex.activities.ChooseLevelActivity";

    public static final String LoginActivityClassName = "com.elmerel.common.activities.LoginActivity";

    public static final String LoginDialogActivityClassName = "com.elmerel.common.activities.LoginDialogActivity";

    public static final String RegistrationActivityClassName = "com.elmerel.common.activities.RegistrationActivity";

    public static final String ContactUsActivityClassName = "com.elmerel.common.activities.ContactUsActivity";

    public static final String TOSActivityClassName = "com.elmerel.common.activities.TOSActivity";

    public static final String AboutUsActivityClassName = "com.elmerel.common.activities.AboutUsActivity";

    public static final String LogoutActivityClassName = "com.elmerel.common.activities.LogoutActivity";

    public static final String DictionaryActivityClassName = "com.elmerel.dictionary.activities.DictionaryActivity";


    /**
     * Matches one or more ASCII letters or whitespace characters, then at most one period. "hello
     * world." matches in full, while "it's" and "café" do not.
     */
    public static final String REGEX_ONLY_ENGLISH_LETTERS = "[a-zA-Z\\s]+\\.?";


    // ********************  Login Helper ********************
    public static final String login_helper_storage_user_field = "user";
    /**
     * These are field names for stored login data, so changing one orphans whatever was saved
     * under the old name.
     */
    public static final String login_helper_storage_password_field = "pass";
    public static final String login_helper_storage_remeber_cerdentials_field = "remember_credentials";
    public static final String login_helper_storage_authorization_field = "authorization";

    // ********************  ListType ********************
    public static class ListTypesQuiz {
        /**
         * These list-type names are compared as text, so their exact spelling and case matter.
         */
        public static final String ALL = "all";
        public static final String PROBLEM = "problem";
        public static final String USER = "user";
        public static final String QUIZ = "quiz";
        public static final String SYSTEM = "system";
        public static final String LOOKUPS = "lookups";
    }
    /**
     * Holds the same text as ListTypesQuiz.SYSTEM, "system".
     */
    public static final String USER_SELECTED_LEVEL_PREFIX = "system";

    // ********************  Activity result codes ********************
    public static class ActivityResultTypes {
        /**
         * These codes are not final ints, so they are not constant expressions and cannot be used
         * as switch case labels.
         */
        public static int LogoutSucceeded = -2998;
        public static int LogoutFailed = -2997;
        public static int loginAndAddWordToFavoriteSucceeded = -2996;

        public static class Names {
            /**
             * This field has no initializer, so it is null until some code assigns it.
             */
            public static String LOGIN_AND_ADD_WORD_TO_FAVORITE_SUCCEDED;
        }
    }

    // ********************  Registration Response ********************
    public static final String registration_response_success = "201";
    /**
     * The value "500" is the same number as NetworkStatusCode.InternalError, but it is a String,
     * so it must be compared as text, not with ==.
     */
    public static final String registration_response_duplicate_user_code = "500";

    // ********************  Login/pre-Registration popup  ********************
    public static final String LOGIN_POPUP_INTENT_HEADER_TEXT = "LOGIN_POPUP_INTENT_HEADER_TEXT";
    public static final String LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE = "LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_TRANSLATEDWORDTITLE";
    public static final String LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID = "LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_MELINGOID";
    public static final String LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_CONTEXT = "LOGIN_POPUP_INTENT_AFTER_FAVORITE_CLICK_CONTEXT";
    public static final String LOGIN_FORGOT_PASS_OPEN_CONTACT_ACTIVITY_EXTRA_KEY = "LOGIN_FORGOT_PASS_OPEN_CONTACT_ACTIVITY_EXTRA_KEY";

    public static final int STOP_LIVE_TILE_TIP_AFTER_X_TIMES = Utilities.getLocalizeConsts()
            .getLocalSTOP_WELCOME_TIP_TILE_AFTER_X_TIMES();

    // ********************  Drupal service constants / calls ********************

    static public int SOCKET_CONNECTION_TIMEOUT = 15 * 1000;
    // Autocompelte
    static public String AUTOCOMPLETE_API_URL = Utilities.getLocalizeConsts().getLocalAutocompleteURL();

    // Drupal registration
    static public String BASE_URL = BritannicaAppliction.getInstance().settings.Config_Drupal_Service_Base_URL;
    /**
     * This key sits among the URL fields but is a plain preference key. It is not final, so it can
     * be reassigned.
     */
    public static String PREF_ADS_DFP_TERM_OF_THE_DAY_CLICK_COUNTER = "PREF_ADS_DFP_TERM_OF_THE_DAY_CLICK_COUNTER";

    /**
     * Built from BASE_URL as it stands during class initialization, which is already set because
     * BASE_URL is declared above. With BASE_URL "base", this gives "base/restws/session/token". A
     * later UpdateServiceBasedConsts call leaves it unchanged.
     */
    static public final String DRUPAL_GET_LOGIN_URL = BASE_URL + "/restws/session/token";

    /**
     * Same rule as above: "base" becomes "base/user", fixed at class init.
     */
    public static final String DRUPAL_REGISTER_USER_URL = BASE_URL + "/user";

    public static final String ABOUT_US_URL = Utilities.getLocalizeConsts().getLocalAboutUsURL();

    public static final String LICENSE_URL = Utilities.getLocalizeConsts().getLocalLicenseURL();

    static public String BASE_MW_URL_SERVICE = BritannicaAppliction.getInstance().settings.Config_MW_Game_Service_Base_URL;

    /**
     * Picks the dev or prod URL from isDebugMode once, at class init. Assigning isDebugMode from
     * other code first initializes the class, so only isDebugMode's value in source decides this
     * URL.
     */
    static public final String BASE_SERVICE_BRITANNICA_URL = ConstsCommon.isDebugMode ? Utilities.getLocalizeConsts()
            .getLocalDictionaryServiceDevURL() : Utilities.getLocalizeConsts().getLocalDictionaryServiceProdURL();

    /**
     * The path is appended with no separator, so the base must end with one. A base of "svc/"
     * gives "svc/GetAppSettings".
     */
    public static final String SERVICE_URL_GET_SERVER_SETTINGS = BASE_SERVICE_BRITANNICA_URL + "GetAppSettings";
    public static final String SERVICE_URL_GET_TERM_TO_SEARCH = BASE_SERVICE_BRITANNICA_URL
            + Utilities.getLocalizeConsts().getWordOfTheDayPath();

    public static final String SOUND_URL_GAMES = Utilities.getLocalizeConsts().getSOUND_URL_GAMES();

    // *********************************  Service settings ********************************
    public static final int WORD_OF_THE_DAY_MAIL_LIST_GROUP_ID = Utilities.getLocalizeConsts()
            .getLocal_word_of_the_day_mail_list_gropupId();

    /**
     * The limit is copied from the settings at class init, so later changes to the settings do not
     * reach it. TERM_OF_THE_DAY_AD_UNIT below is captured the same way.
     */
    public static final int FAVORITE_LIST_LIMIT = BritannicaAppliction.getInstance().settings.Config_favorite_words_limit;

    public static final String CONTACT_US_SEND_MAIL_URL = Utilities.getLocalizeConsts()
            .getLocalCONTACT_US_SEND_MAIL_URL();

    public static final String TERM_OF_THE_DAY_AD_UNIT = BritannicaAppliction.getInstance().settings.Config_Term_Of_The_Day_DFPTag;
    public static final String ADS_GOOGLE_SDK_SPLASH_BETWEEN_QUIZESS_TAG = Utilities.getLocalizeConsts().getLocal_ADS_GOOGLE_SDK_SPLASH_BETWEEN_QUIZESS_TAG();


    /**
     * 5 * 1000 = 5000, a third of SOCKET_CONNECTION_TIMEOUT (15000).
     */
    public static final int CONNECTION_TIMEOUT = 5 * 1000;

    public final static boolean IS_OFFLINE_GAME_SERVICE = Utilities.getLocalizeConsts().getIS_OFFLINE_GAME_SERVICE();

    // ********************  Advertisiment  ********************
    public final static boolean IS_ADS_ENABLE = Utilities.getLocalizeConsts().getLocalIS_ADS_ENABLE();

    /**
     * This is a whole-number percent threshold, 80 out of 100.
     */
    public static final int PERCENT_OF_SUCCESS_TO_OPEN_NEXT_LIST = 80;

    // ********************  SHARED PREFERENCE FIELDS  ********************

    public static final String PREF_PREVIOUS_USAGE_TIME = "PREF_PREVIOUS_USAGE_TIME";
    public static final String PREF_SHOW_QUIZ_INTRODUCTION = "PREF_SHOW_QUIZ_INTRODUCTION";


    // ********************  SPECIAL CHARACTERS ********************

    public static final String SPACE = " ";
    /**
     * %20 is the percent-encoded form of a space in a URL.
     */
    public static final String SPACE_URL = "%20"; // for url space --> space

    /**
     * USAGE EXAMPELS TRANSLATION
     */
    public static final String USAGE_EXAMPELS_REPLACE_FROM_1 = "{it}";
    /**
     * Each FROM token pairs with the IT_REPLACE_WITH value of the same number, so "{it}run{/it}"
     * becomes "<b>run</b>".
     */
    public static final String USAGE_EXAMPELS_IT_REPLACE_WITH_1 = "<b>";
    public static final String USAGE_EXAMPELS_REPLACE_FROM_2 = "{/it}";
    public static final String USAGE_EXAMPELS_IT_REPLACE_WITH_2 = "</b>";

    /**
     * "{n}a{/n}" becomes "<br/>a", since token 4 maps to the empty string.
     */
    public static final String USAGE_EXAMPELS_REPLACE_FROM_3 = "{n}";
    public static final String USAGE_EXAMPELS_IT_REPLACE_WITH_3 = "<br/>";
    public static final String USAGE_EXAMPELS_REPLACE_FROM_4 = "{/n}";
    public static final String USAGE_EXAMPELS_IT_REPLACE_WITH_4 = "";

    /**
     * These are the Unicode LEFT-TO-RIGHT MARK (U+200E) and RIGHT-TO-LEFT MARK (U+200F). They are
     * invisible and only steer the direction of bidirectional text.
     */
    public static final String LTR_MARK = "\u200E";
    public static final String RTL_MARK = "\u200F";

    // ********************  GOOGLE PLAY SERVICES ERROR MESSAGES ********************
    public static final String[] GOOGLE_PLAY_SERVICES_CONNECTION_OPTIONS = {"SUCCESS = 0", "SERVICE_MISSING = 1",
            "SERVICE_VERSION_UPDATE_REQUIRED = 2", "SERVICE_DISABLED = 3", "SIGN_IN_REQUIRED = 4",
            "INVALID_ACCOUNT = 5", "RESOLUTION_REQUIRED = 6", "NETWORK_ERROR = 7", "INTERNAL_ERROR = 8",
            "SERVICE_INVALID = 9", "DEVELOPER_ERROR = 10", "LICENSE_CHECK_FAILED = 11", "DATE_INVALID = 12",
            "CANCELED = 13", "TIMEOUT = 14", "INTERRUPTED = 15", "API_UNAVAILABLE = 16",};

    /**
     * ENGLISH is computed when this nested class first initializes, separately from ConstsCommon's
     * own fields.
     */
    public static class DisplayLocalizations {
        public static final String ENGLISH = Utilities.getLocalizeConsts().getLocalDisplayLocalizationsENGLISH();
    }

    // ********************  FONTS ********************

    public static final String britannica_font_default = Utilities.getLocalizeConsts().getLocal_britannica_font_default();

    /**
     * Like the default font above, each font and list label below is read from the localization
     * constants once, at class init.
     */
    public static final String britannica_font_my_words = Utilities.getLocalizeConsts().
            getLocal_britannica_font_my_words();

    public static final String britannica_font_my_lookups = Utilities.getLocalizeConsts().
            getLocal_britannica_font_my_lookups();
    public static final String britannica_font_my_mistakes = Utilities.getLocalizeConsts().
            getLocal_britannica_font_my_mistakes();

    public static final String britannica_font_char_favorite_unmarked = Utilities.getLocalizeConsts().
            getLocal_britannica_font_char_favorite_unmarked();

    public static final String private_list_description_my_words = Utilities.getLocalizeConsts()
            .getLocal_private_list_description_my_words();

    public static final String private_list_desription_my_lookups = Utilities.getLocalizeConsts().
            getLocal_private_list_desription_my_lookups();

    public static final String private_list_desription_my_mistakes = Utilities.getLocalizeConsts().
            getLocal_private_list_desription_my_mistakes();
    public static final String private_list_name_my_words = Utilities.getLocalizeConsts().
            getLocal_private_list_name_my_words();
    public static final String private_list_name_my_lookups = Utilities.getLocalizeConsts().
            getLocal_private_list_name_my_lookups();
    public static final String private_list_name_my_mistakes = Utilities.getLocalizeConsts().
            getLocal_private_list_name_my_mistakes();
    public static final boolean HOME_SCREEN_SHOW_HOW_TO_SAY = Utilities.getLocalizeConsts()
            .get_HomeScreen_ShowHowToSay();

    public final static boolean IS_NEW_DESIGN = Utilities.getLocalizeConsts().getLocal_IS_NEW_DESIGN();

    // ********************  Bottom Menu Background colors ********************
    public static final String color_bottom_menu_unselected_background

            = "#658093";

    public static final String color_bottom_menu_selected_background

            = "#017aa1";
    public static final String L2ToL1 = Utilities.getLocalizeConsts().getL2ToL1();

    /**
     * Only the array reference is final, so any code holding it can change its elements for every
     * reader.
     */
    public static final Animator.AnimatedItemId[] HOME_VIEW_ANIMATION_LIST = Utilities.getLocalizeConsts().getHOME_VIEW_ANIMATION_LIST();

    /**
     * The same getter is called with false here and with true for the alternate id below.
     */
    public static final String FACEBOOK_NATIVE_AD_PLACEMENT_ID = Utilities.getLocalizeConsts()
            .getFACEBOOK_NATIVE_AD_PLACEMENT_ID(false);

    public static final String FACEBOOK_NATIVE_AD_PLACEMENT_ALT_ID = Utilities.getLocalizeConsts()
            .getFACEBOOK_NATIVE_AD_PLACEMENT_ID(true);

    /**
     * The level count is read once at class init, and later changes to the localization object do
     * not reach it.
     */
    public static final int NUM_OF_LEVELS = Utilities.getLocalizeConsts().getLocal_num_of_levels();

    public static final String VOICE_LANG_CODE = Utilities.getLocalizeConsts()
            .getVoiceLangCode();

}
