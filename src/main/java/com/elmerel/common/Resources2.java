/*
 * Holds int copies of resource ids read from R, one nested class per group, so code can name a
 * resource as Resources2.group.name. Each field is static final and takes its value from the
 * matching R field when its nested class is first initialized; nothing here computes, checks or
 * changes a value. Group names do not follow the resource type one to one: PrefKeys holds only
 * R.string ids, and Colors and color both read R.color and share two names. The file imports
 * nothing, so R here is the one in com.elmerel.common. No state or call order applies beyond Java
 * class initialization.
 */
package com.elmerel.common;

/**
 * Resource ids of the shared screens, grouped by use; each is an alias of an {@code R} id.
 */
public final class Resources2 {

    /**
     * Both ids come from R.xml, not R.string, so they go where an XML resource id is expected,
     * such as Resources.getXml, and getString cannot read them.
     */
    public static final class AnalyticsConfig {
        /**
         * A static final int copied from another field is a compile-time constant only if that
         * field is one, so whether these aliases can serve as switch case labels or annotation
         * values depends on how R declares its fields.
         */
        public static final int analytics = R.xml.analytics;
        public static final int settings = R.xml.settings;
    }

    /**
     * ripple is an attribute id, not a value: it has to be resolved against the current theme, for
     * example with Theme.resolveAttribute, before it yields a color or drawable.
     */
    public static final class Attrs {
        public static final int ripple = R.attr.ripple;
    }

    /**
     * R.color ids; application_base_color and link_text_color read the same R fields as the
     * lowercase color group below, so the two groups give equal values for them.
     */
    public static final class Colors {
        public static final int application_base_color = R.color.application_base_color;
        public static final int link_text_color = R.color.link_text_color;
        public static final int rippleStandartBtnColor = R.color.rippleStandartBtnColor;
        public static final int rippleStandartColor = R.color.rippleStandartColor;
    }

    /**
     * Every field reads R.string, so each is a string resource id whatever its name says;
     * Context.getString turns one into text for the current locale, and only the PREF_ fields are
     * named as preference keys.
     */
    public static final class PrefKeys {
        public static final int send_email_url = R.string.send_email_url;
        public static final int AboutUsActivityTitle = R.string.AboutUsActivityTitle;
        public static final int ChooseLevelActivityTitle = R.string.ChooseLevelActivityTitle;
        public static final int ContactUsActivitySubTitle = R.string.ContactUsActivitySubTitle;
        public static final int ContactUsActivityTitle = R.string.ContactUsActivityTitle;
        public static final int HomeActivityTitle = R.string.HomeActivityTitle;
        public static final int LoginActivityTitle = R.string.LoginActivityTitle;
        public static final int MultiChoiceActivityTitle = R.string.MultiChoiceActivityTitle;
        public static final int MyZoneActivitySubTitle = R.string.MyZoneActivitySubTitle;
        public static final int MyZoneActivityTitle = R.string.MyZoneActivityTitle;
        public static final int PREF_ABOUT = R.string.PREF_ABOUT;
        public static final int PREF_CHANGE_LEVEL = R.string.PREF_CHANGE_LEVEL;
        public static final int PREF_CHANGE_PASSWORD = R.string.PREF_CHANGE_PASSWORD;
        public static final int PREF_GO_TO_WEBSITE = R.string.PREF_GO_TO_WEBSITE;
        public static final int PREF_LANGUAGE = R.string.PREF_LANGUAGE;
        public static final int PREF_LANGUAGE_ENGLISH = R.string.PREF_LANGUAGE_ENGLISH;
        public static final int PREF_NO_ADS = R.string.PREF_NO_ADS;
        public static final int PREF_SOUND = R.string.PREF_SOUND;
        public static final int PREF_TOS = R.string.PREF_TOS;
        public static final int PREF_UPGRADE_PERSONAL_WORD_LIST = R.string.PREF_UPGRADE_PERSONAL_WORD_LIST;
        public static final int PREF_WOTD_NOTIF = R.string.PREF_WOTD_NOTIF;
        public static final int PREF_WOTD_NOTIF_SOUND = R.string.PREF_WOTD_NOTIF_SOUND;
        public static final int QuickQuizesTitle = R.string.QuickQuizesTitle;
        public static final int QuizGameActivitySubTitle = R.string.QuizGameActivitySubTitle;
        public static final int QuizGameActivityTitle = R.string.QuizGameActivityTitle;
        public static final int RegistrationActivityTitle = R.string.RegistrationActivityTitle;
        public static final int SettingsActivityTitle = R.string.SettingsActivityTitle;
        public static final int TOSActivityTitle = R.string.TOSActivityTitle;
        public static final int WordListMetaDataActivityTitle = R.string.WordListMetaDataActivityTitle;
        public static final int YoutubeUrls = R.string.YoutubeUrls;
        public static final int about_category = R.string.about_category;
        public static final int add_to_favorite_toast = R.string.add_to_favorite_toast;
        public static final int bar_query_hint = R.string.bar_query_hint;
        public static final int britannica_font_char_favorite_marked = R.string.britannica_font_char_favorite_marked;
        public static final int britannica_font_char_favorite_unmarked = R.string.britannica_font_char_favorite_unmarked;
        public static final int change_language_message = R.string.change_language_message;
        public static final int change_password_title = R.string.change_password_title;
        public static final int contact_us_subject = R.string.contact_us_subject;
        public static final int cur_lang = R.string.cur_lang;
        public static final int dialog_cancel_button = R.string.dialog_cancel_button;
        public static final int dialog_ok_button = R.string.dialog_ok_button;
        public static final int error_network_message = R.string.error_network_message;
        public static final int error_uncaught_message = R.string.error_uncaught_message;
        public static final int home_live_tile_word_of_the_day_header = R.string.home_live_tile_word_of_the_day_header;
        public static final int home_live_tile_word_of_the_day_sub_header = R.string.home_live_tile_word_of_the_day_sub_header;
        public static final int interfaceGravity = R.string.interfaceGravity;
        public static final int level_title = R.string.level_title;
        public static final int localize_consts_class = R.string.localize_consts_class;
        public static final int msg_operation_require_internet_connection = R.string.msg_operation_require_internet_connection;
        public static final int my_mistakes_list_title = R.string.my_mistakes_list_title;
        public static final int my_translations_list_title = R.string.my_translations_list_title;
        public static final int my_translations_teaser_no_network = R.string.my_translations_teaser_no_network;
        public static final int my_translations_teaser_share_body = R.string.my_translations_teaser_share_body;
        public static final int my_translations_teaser_share_subject = R.string.my_translations_teaser_share_subject;
        public static final int my_words_list_title = R.string.my_words_list_title;
        public static final int registration_response_duplicate_user_msg = R.string.registration_response_duplicate_user_msg;
        public static final int registration_response_user_msg_failure = R.string.registration_response_user_msg_failure;
        public static final int registration_response_user_msg_success = R.string.registration_response_user_msg_success;
        public static final int remove_from_favorite_toast = R.string.remove_from_favorite_toast;
        public static final int share_body = R.string.share_body;
        public static final int share_subject = R.string.share_subject;
        public static final int upgrade_word_list_dialog_message = R.string.upgrade_word_list_dialog_message;
        public static final int upgrade_word_list_dialog_ok_btn = R.string.upgrade_word_list_dialog_ok_btn;
        public static final int upgrade_word_list_dialog_skip_btn = R.string.upgrade_word_list_dialog_skip_btn;
        public static final int upgrade_word_list_dialog_title = R.string.upgrade_word_list_dialog_title;
    }

    /**
     * R.style ids: a style applies as a whole, for example through TextView.setTextAppearance or
     * the style argument of a view constructor, and cannot be read as a single value.
     */
    public static final class Style {
        public static final int PartOfSpeachStyle = R.style.PartOfSpeachStyle;
        public static final int TranslationFromEnglishInputStyle = R.style.TranslationFromEnglishInputStyle;
    }

    /**
     * Lowercase R.color group; its first two fields repeat those in Colors, and the other two
     * occur only here.
     */
    public static final class color {
        public static final int application_base_color = R.color.application_base_color;
        public static final int link_text_color = R.color.link_text_color;
        public static final int screen_bottom_part_background = R.color.screen_bottom_part_background;
        public static final int user_input_search_hint_color = R.color.user_input_search_hint_color;
    }

    /**
     * R.dimen ids: Resources.getDimension gives the size in pixels for the current density,
     * getDimensionPixelOffset truncates it and getDimensionPixelSize rounds it, never down to 0
     * for a nonzero size.
     */
    public static final class dimen {
        public static final int purchase_item_Details = R.dimen.purchase_item_Details;
        public static final int purchase_item_Price = R.dimen.purchase_item_Price;
        public static final int purchase_item_WordsToAdd = R.dimen.purchase_item_WordsToAdd;
        public static final int purchase_item_width = R.dimen.purchase_item_width;
    }

    /**
     * R.drawable ids; a view's setImageResource or setBackgroundResource, or
     * Resources.getDrawable, turns one into a Drawable.
     */
    public static final class drawable {
        public static final int icon = R.drawable.icon;
        public static final int notif_icon = R.drawable.notif_icon;
        public static final int purchase_words_circle = R.drawable.purchase_words_circle;
        public static final int search_view_background = R.drawable.search_view_background;
        public static final int search_view_magnifing_glass = R.drawable.search_view_magnifing_glass;
        public static final int search_view_x_button = R.drawable.search_view_x_button;
        public static final int whatnew_mark = R.drawable.whatnew_mark;
    }

    /**
     * View ids from R.id: findViewById with one of them returns null when the view tree searched
     * holds no view with that id, so a lookup works only after the layout declaring it is
     * inflated.
     */
    public static final class id {
        public static final int WelteVexBannerWebView = R.id.WelteVexBannerWebView;
        public static final int ad_content = R.id.ad_content;
        public static final int ad_text = R.id.ad_text;
        public static final int adchoice_container = R.id.adchoice_container;
        public static final int bottomBannerFrame = R.id.bottomBannerFrame;
        public static final int btnRegister = R.id.btnRegister;
        public static final int btnsLayout = R.id.btnsLayout;
        public static final int content = R.id.content;
        public static final int dialog_icon = R.id.dialog_icon;
        public static final int goToLogin = R.id.goToLogin;
        public static final int included_pre_reg_screen = R.id.included_pre_reg_screen;
        public static final int mailListCheckBox = R.id.mailListCheckBox;
        public static final int msgLabel = R.id.msgLabel;
        public static final int msgTextView = R.id.msgTextView;
        public static final int nativeAdBody = R.id.nativeAdBody;
        public static final int nativeAdCallToAction = R.id.nativeAdCallToAction;
        public static final int nativeAdIcon = R.id.nativeAdIcon;
        public static final int nativeAdImage = R.id.nativeAdImage;
        public static final int nativeAdStarRating = R.id.nativeAdStarRating;
        public static final int nativeAdTitle = R.id.nativeAdTitle;
        public static final int nativeAppInstallAdView = R.id.nativeAppInstallAdView;
        public static final int nativeContentAdView = R.id.nativeContentAdView;
        public static final int progressBar = R.id.progressBar;
        public static final int reg_email = R.id.reg_email;
        public static final int reg_password = R.id.reg_password;
        public static final int reg_password_confirm = R.id.reg_password_confirm;
        public static final int registration_title = R.id.registration_title;
        public static final int shareAppMessageTextView = R.id.shareAppMessageTextView;
        public static final int sharedAppNoThanksBtn = R.id.sharedAppNoThanksBtn;
        public static final int sharedAppOkBtn = R.id.sharedAppOkBtn;
        public static final int sharedAppRemindMeLaterBtn = R.id.sharedAppRemindMeLaterBtn;
        public static final int voice_close_button = R.id.voice_close_button;
        public static final int voice_english_button = R.id.voice_english_button;
        public static final int voice_other_button = R.id.voice_other_button;
        public static final int voice_rec_list = R.id.voice_rec_list;
        public static final int whats_new_list = R.id.whats_new_list;
        public static final int whats_new_ok_btn = R.id.whats_new_ok_btn;
    }

    /**
     * R.layout ids for LayoutInflater.inflate or setContentView; inflate with a parent and
     * attachToRoot false keeps the root's layout params without adding the view to that parent.
     */
    public static final class layout {
        public static final int activity_pre_register = R.layout.activity_pre_register;
        public static final int activity_registration = R.layout.activity_registration;
        public static final int ad_bottom_banner = R.layout.ad_bottom_banner;
        public static final int banner_frame = R.layout.banner_frame;
        public static final int banner_native_ad = R.layout.banner_native_ad;
        public static final int dialog_speech = R.layout.dialog_speech;
        public static final int dialog_whats_new = R.layout.dialog_whats_new;
        public static final int facebook_ad_unit_from_english = R.layout.facebook_ad_unit_from_english;
        public static final int facebook_ad_unit_to_english = R.layout.facebook_ad_unit_to_english;
        public static final int google_app_install_ad_unit = R.layout.google_app_install_ad_unit;
        public static final int google_content_ad_unit = R.layout.google_content_ad_unit;
        public static final int list_item_autocomplete = R.layout.list_item_autocomplete;
        public static final int popup_btn = R.layout.popup_btn;
        public static final int popup_dialog = R.layout.popup_dialog;
        public static final int share_app_dialog = R.layout.share_app_dialog;
        public static final int voice_rec_list_item = R.layout.voice_rec_list_item;
    }

    /**
     * A raw resource id: the file is kept as is and read as bytes, for example with
     * Resources.openRawResource, which returns a stream the caller must close.
     */
    public static final class raw {
        public static final int sparkle_interface_sound_03 = R.raw.sparkle_interface_sound_03;
    }

    /**
     * More R.string ids kept apart from PrefKeys; none of these names occurs in PrefKeys.
     */
    public static final class string {
        public static final int PREF_VOICE_REC_LANG = R.string.PREF_VOICE_REC_LANG;
        public static final int britannica_font_share = R.string.britannica_font_share;
        public static final int upgrade_version_message = R.string.upgrade_version_message;
        public static final int upgrade_version_ok = R.string.upgrade_version_ok;
        public static final int upgrade_version_remind_me_later = R.string.upgrade_version_remind_me_later;
        public static final int whats_new_msg = R.string.whats_new_msg;
    }

    /**
     * By the platform's naming for styleable entries, each int[] lists a view's custom attributes
     * and each Name_attr int is the index of one attribute in that array, read from the TypedArray
     * that obtainStyledAttributes returns for it.
     */
    public static final class styleable {
        /**
         * Assigning an array copies only the reference, so this is the same array R holds; final
         * stops reassigning the field but not writing its elements.
         */
        public static final int[] NonEnglishTextView = R.styleable.NonEnglishTextView;
        /**
         * An index, not an attribute id: pass it to the TypedArray's getBoolean or a similar
         * getter, together with a default used when the layout leaves the attribute out.
         */
        public static final int NonEnglishTextView_isInterfaceTextView = R.styleable.NonEnglishTextView_isInterfaceTextView;
        public static final int[] RTLlinearLayout = R.styleable.RTLlinearLayout;
        /**
         * Both this and the next field are indexes into RTLlinearLayout, read from the same
         * TypedArray obtained with that array.
         */
        public static final int RTLlinearLayout_isRTL = R.styleable.RTLlinearLayout_isRTL;
        public static final int RTLlinearLayout_setByInterface = R.styleable.RTLlinearLayout_setByInterface;
    }
}
