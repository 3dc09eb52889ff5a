/*
 * Plain holder of configuration values, with public fields and no logic. Every value is assigned
 * from outside, and until then each field holds its initializer or the Java default of null, false
 * or 0.
 */
package com.elmerel.common.models;

public class ServerSettingsDataModel {
    public int API;

    public String Config_Ads_BottomBanner_GoogleSDK_DFPTag;
    public boolean Config_Ads_BottomBanner_SDK_IsGoogleSDK;
    public String Config_Ads_BottomBanner_CustomSDK_URL;

    public String Config_Ads_Interstital_GoogleSDK_DFPTag;
    public String Config_Ads_Interstital_CustomSDK_URL;
    public boolean Config_Ads_Interstital_SDK_IsGoogleSDK;
    public int Config_Ads_Interstital_AfterXActions_ShowAfterXActions;
    public int Config_Ads_Interstital_AfterXTranslations_ShowAfterXTranslations;
    public int Config_Ads_Interstital_OnAppStart_ShowAfterXAppStarts;
    public int Config_Ad_Interstital_X_Minute_In_Background;
    public int Config_Ads_Interstital_AlwaysCloseAfterXMiliSec;
    public int Config_Ads_Interstitla_Always_Close_After_X_MiliSec;
    public int Config_Ads_Interstital_Retake_Quiz_Counter;

    /**
     * These three start at 1, -1 and 2 rather than 0, so they keep those values until assigned.
     */
    public int Config_Ads_Interstital_OnWOTD_Click = 1;
    public int Config_Ads_Show_Facebook_Ad_After_X_Searches = -1;
    public int Config_Show_Remove_Ads_Message_Every_X_Searches = 2;

    public String Config_MW_Game_Service_Base_URL;
    public String Config_Drupal_Service_Base_URL;
    public String Config_Dictionary_DFPTag;
    public String Config_Term_Of_The_Day_DFPTag;
    public String Config_Latest_App_Version;
    public String Config_flurry_api_key;




    public boolean Config_Ads_Show_Facebook_Ad_In_Search;
    public boolean Config_use_mopub_native_ad;
    public boolean Config_show_native_ad_banner;
    /**
     * The only boolean that starts true; the other flags start false.
     */
    public boolean Config_Show_Google_native_ads = true;
    public String Config_mopub_native_ad_unit_dictionary_without_image;
    public String Config_mopub_native_ad_unit_dictionary_with_image;
    public String Config_mopub_native_ad_unit_words_list_without_image;
    public String Config_mopub_native_ad_unit_words_list_with_image;
    public String Config_mopub_native_ad_unit_summary_results;
    public String Config_mopub_native_ad_uniit_banner;
    public String Config_facebook_native_ad_unit_dictionary_without_image;
    public String Config_facebook_native_ad_unit_dictionary_with_image;
    public String Config_facebook_native_ad_unit_words_list_without_image;
    public String Config_facebook_native_ad_unit_words_list_with_image;
    public String Config_facebook_native_ad_unit_summary_results;
    public String Config_facebook_native_ad_uniit_banner;
    /**
     * Starts with a built-in tag string, while the other native ad unit strings start null.
     */
    public String Config_google_native_ad_tag = "/6499/example/native-backfill";
    public int Config_facebook_native_ad_percent = 0;

    public boolean Config_Show_Word_list_Facebook_ad_with_image;
    public String Config_Ads_Interstital_Include_Facebook_Ads_GoogleSDK_DFPTag;
    public boolean Config_Show_Interstital_Notification = false;


    public int Config_favorite_words_limit;
    public int Config_SplashScreen_SplashTimeMiliSec;
    public String Config_Users_REGEX_EMAIL_VALIDATION;
    public int Config_Stop_Login_Startup_Popup_After_x_Times;
    /**
     * Starts at 1, with subscriptions off by default.
     */
    public int Config_subscription_sku_num = 1;
    public boolean Config_subscription_enabled = false;

    /**
     * Assigns nothing, so the field initializers are the only defaults.
     */
    public ServerSettingsDataModel()
    {
    }
}
