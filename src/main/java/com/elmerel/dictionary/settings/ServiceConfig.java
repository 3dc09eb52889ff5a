/*
 * Gathers service endpoints and settings as static fields. They are filled once, when the class
 * loads, from the localized constants, AppConstants and the application instance's settings. The
 * final fields stay fixed after that, while useWcfTranslation, blockedTranslationIds and the two
 * ad banner URLs can be changed at runtime.
 */
package com.elmerel.dictionary.settings;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.tabs.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ServiceConfig {
    static public final String translatorClientId = Utilities.getLocalizeConsts().getLocalMS_TRANSLATOR_CLIENT_ID();
    static public final String translatorClientSecret = Utilities.getLocalizeConsts().getLocalMS_TRANSLATOR_CLIENT_SECRET();
    /**
     * The endpoint method name is appended directly to the base service URL; TranslationRequest
     * adds a trailing slash in JSON mode.
     */
    static public final String translationUrl = AppConstants.dictionaryServiceUrl + "GetTranslation";
    static public final String wikipediaBaseUrl = Utilities.getLocalizeConsts().getLocalWIKIPEDIA_BASE_URL_EN_SITE();
    static public final String wikipediaCounterBaseUrl = Utilities.getLocalizeConsts().getLocalWIKIPEDIA_BASE_URL_COUNTER_EN_SITE();
    static public final String wikipediaEnLanguage = Utilities.getLocalizeConsts().getLocalWIKIPEDIA_EN_LANGUAGE_STRING();
    static public final String wikipediaCounterLanguage  = Utilities.getLocalizeConsts().getLocalWIKIPEDIA_COUNTER_EN_LANGUAGE_STRING();
    /**
     * Built with an instance initializer on an anonymous ArrayList subclass, starting with two
     * ids.
     */
    static public List<String> blockedTranslationIds = new ArrayList<String>(){{
        add("33");
        add("36");
    }};
    /**
     * Chooses between JSON and form-encoded requests in TranslationRequest.prepareRequest.
     */
    static public boolean useWcfTranslation = Utilities.getLocalizeConsts().getIS_WCF_TRANSLATION_SERVICE();
    static public String adsCustomBottomBannerUrl = Utilities.getLocalizeConsts().getDICTIONARY_ADS_CUSTOM_SDK_BOTTOMBANNER_URL();
    static public String adsGoogleDfpBottomBannerUrl = Utilities.getLocalizeConsts().getDICTIONARY_ADS_GOOGLE_SDK_DFP_BOTTOMBANNER_URL();
    static public final String dfpTag = BritannicaAppliction.getInstance().settings.Config_Dictionary_DFPTag;

}
