/*
 * Turns a NavigationAction into an activity start. getActivityClassName maps each action to a
 * class name or a marker string. The full navigateTo takes the caller's intent, a URL or share
 * intent, or a new intent built from that name. It adds bar title, subtitle, word list id and
 * live-tile extras, then starts the intent through a fragment, for result on an activity, or
 * plainly. The shorter navigateTo overloads fill in defaults and lead into that method, and
 * navigateToStart picks the first screen from the user's login state. All state is static, and the
 * AppConstants URL fields decide whether the terms and about pages open as a URL view intent.
 */
package com.elmerel.common.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.elmerel.common.Resources2.PrefKeys;
import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.activities.SettingsActivity;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.NavigationAction;
import com.elmerel.common.models.Language;
import com.elmerel.common.tabs.Utilities;

public class Navigator {

    /**
     * Used for the error log in navigateTo; the info logs use the class's simple name instead.
     */
    static String TAG = "Navigator";

    /**
     * Every branch assigns a non-null string: a fully qualified activity name, or a marker for
     * actions with no class (URL-backed terms or about pages, share, video, Default). Any action
     * not listed, such as GoToWebsiteAction, gets the default marker.
     */
    public static String getActivityClassName(NavigationAction na){
        String classNameToUse;
        switch(na){
            case HomeActivity:classNameToUse="com.weltevex.activities.HomeActivity";break;
            case QuizTabActivity:classNameToUse="com.weltevex.activities.QuizTabActivity";break;
            case MultiChoiceActivity:classNameToUse="com.weltevex.activities.MultiChoiceActivity";break;
            case WordListMetaDataActivity:classNameToUse="com.weltevex.activities.WordListMetaDataActivity";break;
            case DictionaryActivity: classNameToUse="com.elmerel.dictionary.activities.DictionaryActivity";break;
            case LoginActivity:classNameToUse="com.elmerel.common.activities.LoginActivity";break;
            case RegistrationActivity:classNameToUse="com.elmerel.common.activities.RegistrationActivity";break;
            case LogoutAction:classNameToUse="com.elmerel.common.activities.LogoutActivity";break;

            case MyZoneActivity:classNameToUse="com.weltevex.activities.MyZoneActivity";break;
            case QuizGameActivtiy:classNameToUse="com.weltevex.activities.QuizGameActivtiy";break;
            case ContactUsActivity:classNameToUse="com.elmerel.common.activities.ContactUsActivity";break;
            case LoginDialogActivity:classNameToUse="com.elmerel.common.activities.LoginDialogActivity";break;
            case PreRegisterActivity:classNameToUse="com.elmerel.common.activities.PreRegisterActivity";break;

            // Returns a marker instead of TOSActivity when licenseUrl is set; navigateTo tests the
            // same field, so the marker and the URL intent always go together.
            case TermOfUseAction: classNameToUse= AppConstants.licenseUrl !=null ?"NOT NULL OPEN IN BROWSER":"com.elmerel.common.activities.TOSActivity";break;
            case AboutAction: classNameToUse=AppConstants.aboutUsUrl !=null?"NOT NULL OPEN IN BROWSER":"com.elmerel.common.activities.AboutUsActivity";break;
            case ShareAppAction: classNameToUse="ShareAppAction";break;

            case ChooseLevelActivity: classNameToUse="com.weltevex.activities.ChooseLevelActivity";break;

            case ResetPasswordActivity: classNameToUse="com.elmerel.common.activities.ResetPasswordActivity";break;
            case ChangePasswordActivity: classNameToUse="com.elmerel.common.activities.ChangePasswordActivity";break;

            case SettingsActivity: classNameToUse=SettingsActivity.class.getName();break;
            case QuickQuizesMetaActivity: classNameToUse="com.weltevex.activities.QuickQuizesMetaActivity";break;

            case VideoAction:classNameToUse="VideoAction";break;

            case Default: classNameToUse="NOT NULL OPEN USE INTENT PARAM";break;

            case UpdateMyWordListSizeActivity: classNameToUse="com.elmerel.common.activities.UpdateMyWordListSizeActivity";break;
            default: classNameToUse="NOT NULL OPEN USE INTENT PARAM";
        }

        return classNameToUse;
    }

    /**
     * Logged-in or Facebook users go to UpdateMyWordListSizeActivity through navigateTo. Everyone
     * else gets LoginDialogActivity started directly, which bypasses navigateTo and so carries no
     * barTitle extra.
     */
    public static void navigateToStart(Context context) {
        if (ApplicationData.getInstance().getUserDetails().isLoggedInUser()  ||
                ApplicationData.getInstance().getUserDetails().isFaceBookUser) {
            Navigator.navigateTo(NavigationAction.UpdateMyWordListSizeActivity, context);
        } else {
            Intent intent = new Intent(context, LoginDialogActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The cast selects the IntentCallback overload, which passes a null intent, an empty subtitle,
     * -999 as the word list id and no live-tile flag.
     */
    public static boolean navigateTo(NavigationAction na, Context context) {
        return Navigator.navigateTo(na, context, (IntentCallback) null);
    }

    /**
     * A null seventh argument resolves to the seven-parameter IntentCallback overload, so no
     * callback and no fragment are used.
     */
    public static boolean navigateTo(NavigationAction navigationAction, Context context, Intent intent) {
        return Navigator.navigateTo(navigationAction, context, intent, "", -999, false, null);
    }
    /**
     * Because a fragment is passed, the intent is always started for result on that fragment with
     * request code 1, whatever startForResult the action sets.
     */
    public static boolean navigateTo(NavigationAction potentialAction, Context context, Intent providedIntent,Fragment fragmentToGetStartResult) {
       return Navigator.navigateTo(potentialAction, context, providedIntent, "", -999, false, fragmentToGetStartResult,null);
    }


    /**
     * Returns false only when some step throws, and that exception is logged. A true result means
     * the start call returned, not that the target screen did anything.
     */
    public static boolean navigateTo(NavigationAction navigationAction, Context context, Intent providedIntent,
                        String subTitle, int purchasedWordListId, boolean calledFromLiveTile, Fragment fragOnWhichToStartForResult, IntentCallback intentCallback) {

            boolean wasSuccessful = true;
            try {
                Intent newActivityIntent = null;
                String titleToDisplay = "";
                boolean startForResult = false;

                // Computed before the switch so that a case can replace it, as the Spanish
                // choose-level redirect does.
                String classNameToUse = getActivityClassName(navigationAction);

                // Each case picks the intent (usually the caller's, which may be null), the bar
                // title from string resources, and whether an Activity context should start for
                // result. MyZone, QuizGame and ContactUs overwrite the caller's subTitle argument.
                switch(navigationAction){
                    case HomeActivity:newActivityIntent = providedIntent;
                        titleToDisplay=context.getString(PrefKeys.HomeActivityTitle);
                        Log.i(Navigator.class.getSimpleName(),"title is: " + context.getString(PrefKeys.HomeActivityTitle));
                        break;
                    case QuizTabActivity:newActivityIntent = providedIntent;
                        titleToDisplay=context.getString(PrefKeys.WordListMetaDataActivityTitle); startForResult = true;
                        break;
                    case MultiChoiceActivity:newActivityIntent = providedIntent;
                        titleToDisplay=context.getString(PrefKeys.MultiChoiceActivityTitle);
                        break;
                    case WordListMetaDataActivity:newActivityIntent = providedIntent;
                        // Defaults to true when the preference was never written, so Spanish users
                        // are redirected until something stores false.
                        boolean doWeNeedToAddChooseLevelActivity = SharedPrefs.getBoolean("PREF_SHOW_CHOOSE_LEVEL_ACTIVITY", true);
                        // The redirect only takes effect when the intent has no component, because
                        // a caller intent already aimed at a class keeps its target.
                        // startForResult also stays false here, unlike a direct
                        // ChooseLevelActivity action.
                        if (AppConstants.localLanguage == Language.Spanish &&  doWeNeedToAddChooseLevelActivity){
                            // open Choose Level instead while the preference asks for it
                            classNameToUse =  getActivityClassName(NavigationAction.ChooseLevelActivity); titleToDisplay ="";
                        }
                        break;
                    case DictionaryActivity:newActivityIntent = providedIntent; titleToDisplay="";
                        break;
                    case LoginActivity:newActivityIntent = providedIntent; titleToDisplay=context.getString(PrefKeys.LoginActivityTitle);
                        break;
                    case RegistrationActivity:newActivityIntent = providedIntent;
                        titleToDisplay=context.getString(PrefKeys.RegistrationActivityTitle);
                        break;
                    case LogoutAction:newActivityIntent = providedIntent; titleToDisplay=""; startForResult = true;
                        break;

                    case MyZoneActivity:newActivityIntent = providedIntent;
                        titleToDisplay=context.getString(PrefKeys.MyZoneActivityTitle);
                        subTitle = context.getString(PrefKeys.MyZoneActivitySubTitle);
                        break;
                    case QuizGameActivtiy:newActivityIntent = providedIntent;
                        titleToDisplay=context.getString(PrefKeys.QuizGameActivityTitle);
                        subTitle = context.getString(PrefKeys.QuizGameActivitySubTitle);
                        break;
                    case ContactUsActivity:newActivityIntent = providedIntent;
                        titleToDisplay=context.getString(PrefKeys.ContactUsActivityTitle);
                        subTitle = context.getString(PrefKeys.ContactUsActivitySubTitle);
                        break;

                    case LoginDialogActivity:newActivityIntent = providedIntent; titleToDisplay=""; startForResult = true;
                        break;
                    case PreRegisterActivity:newActivityIntent = providedIntent; titleToDisplay=""; startForResult = true;
                        break;

                    case TermOfUseAction:
                        if (AppConstants.licenseUrl !=null)
                        {
                            newActivityIntent = buildUrlIntent(AppConstants.licenseUrl); titleToDisplay="";
                        }
                        else{
                            newActivityIntent = providedIntent;titleToDisplay=context.getString(PrefKeys.TOSActivityTitle);
                        }
                        break;
                    case AboutAction:
                        if (AppConstants.aboutUsUrl !=null)
                        {
                            newActivityIntent = buildUrlIntent(AppConstants.aboutUsUrl); titleToDisplay="";
                        }
                        else{
                            newActivityIntent = providedIntent;titleToDisplay=context.getString(PrefKeys.AboutUsActivityTitle);
                        }
                        break;
                    // Has no case in getActivityClassName, so its name is the default marker,
                    // which the setClassName step below skips.
                    case GoToWebsiteAction:
                        newActivityIntent = buildUrlIntent(AppConstants.websiteUrl);titleToDisplay="";
                        break;
                    case ShareAppAction:
                        // Builds a fresh share intent, so any providedIntent is ignored for this
                        // action.
                        newActivityIntent = Utilities.createShareIntent(context.getString(PrefKeys.share_body), context.getString(PrefKeys.share_subject));
                        titleToDisplay="";
                        break;

                    case ChooseLevelActivity:newActivityIntent = providedIntent;titleToDisplay=context.getString(PrefKeys.ChooseLevelActivityTitle); startForResult = true;
                        break;

                    case ResetPasswordActivity: newActivityIntent = providedIntent; titleToDisplay=""; startForResult = true;
                        break;

                    case ChangePasswordActivity: newActivityIntent = providedIntent;titleToDisplay=context.getString(PrefKeys.change_password_title);
                        break;

                    case SettingsActivity:newActivityIntent = providedIntent;titleToDisplay= context.getString(PrefKeys.SettingsActivityTitle);
                        break;
                    case QuickQuizesMetaActivity:newActivityIntent = providedIntent;titleToDisplay= context.getString(PrefKeys.QuickQuizesTitle);
                        break;
                    // The video address comes from a string resource and gets the same millisecond
                    // suffix as the other URL intents.
                    case VideoAction: newActivityIntent = buildUrlIntent(context.getString(PrefKeys.YoutubeUrls)); titleToDisplay="";
                        break;

                    case Default:classNameToUse="NOT NULL OPEN USE INTENT PARAM";  newActivityIntent = providedIntent;
                        break;
                    default: newActivityIntent = providedIntent;
                        break;
                }

                if (classNameToUse != null) {
                    // Only reached when the case left the intent null, that is, when the caller
                    // passed none for a class-backed action.
                    if (newActivityIntent == null) {
                        newActivityIntent = Utilities.createIntentForClassName(context, classNameToUse, true);
                    }

                    // Runs before the extras below are added, so the callback sees the intent
                    // without them, and any extra it sets under the same key is overwritten.
                    if (intentCallback != null) {
                        intentCallback.onIntentReady(newActivityIntent);
                    }

                    // Update bar text
                    newActivityIntent.putExtra("barTitle", titleToDisplay);
                    if (subTitle != "") {
                        newActivityIntent.putExtra("barSubTitle", subTitle);
                    }

                    // pass on the word list id, if one was given
                    if(purchasedWordListId != -999){
                        newActivityIntent.putExtra("lstid", purchasedWordListId);
                    }

                    // The flag is added only when true, so a missing extra means false.
                    if (calledFromLiveTile) {
                        newActivityIntent.putExtra("CALLED_FROM_LIVE_TILE", calledFromLiveTile);
                    }

                    // A class name is set only when the intent has neither a target nor a URI and
                    // the action maps to a class. URL intents carry data, the share intent is
                    // excluded and the caller's intent is kept as given, so the marker strings
                    // never become class names.
                    if (newActivityIntent.getComponent() == null && newActivityIntent.getData() == null && navigationAction != NavigationAction.ShareAppAction
                            && !"NOT NULL OPEN USE INTENT PARAM".equals(classNameToUse)) {
                        newActivityIntent.setClassName(context, classNameToUse);
                    }

                    // start Activity
                    if(fragOnWhichToStartForResult !=null && fragOnWhichToStartForResult instanceof Fragment){
                        fragOnWhichToStartForResult.startActivityForResult(newActivityIntent,1);
                    }
                    else {
                        Log.i(Navigator.class.getSimpleName(),"starting activity");
                        if (startForResult && context instanceof Activity) {
                            ((Activity) context).startActivityForResult(newActivityIntent, 1);
                        } else {
                            context.startActivity(newActivityIntent);
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure ends here and yields false, for example when the platform finds no
                // activity that can handle the intent.
                wasSuccessful = false;
                Log.e(TAG, "Exception on NavigateToActivity. exception='" + e.toString() + "'");
            }
            return wasSuccessful;
        }


    /**
     * Each call gives a distinct URL by appending "?" (or "&" when the URL already has a query)
     * and the current millis, e.g. "page" becomes "page?12345". The empty subtitle extra is set
     * before navigateTo adds the title.
     */
    private static Intent buildUrlIntent(String url) {
        Intent ret = new Intent(Intent.ACTION_VIEW);
        ret.putExtra("barSubTitle", "");
        // A null url throws here; navigateTo catches the exception and returns false.
        url += (url.indexOf('?') >= 0 ? '&' : '?') + String.valueOf(System.currentTimeMillis());
        ret.setData(Uri.parse(url));
        return ret;
    }

    /**
     * Lets callers adjust the built intent before the navigation extras are added and before it is
     * started.
     */
    public interface IntentCallback{
        public void onIntentReady(Intent intent);
    }

    /**
     * Same as the full overload without a fragment, so whether it starts for result depends on
     * startForResult and on an Activity context.
     */
    public static boolean navigateTo(NavigationAction navigationAction, Context context, Intent providedIntent,
                                     String subTitle, int purchasedWordListId, boolean calledFromLiveTile, IntentCallback intentCallback) {
        return Navigator.navigateTo(navigationAction, context, providedIntent, subTitle, purchasedWordListId, calledFromLiveTile, null, intentCallback);
    }

    public static boolean navigateTo(NavigationAction navigationAction, Context context, IntentCallback intentCallback) {
        return Navigator.navigateTo(navigationAction, context, null, "", -999, false, intentCallback);
    }
 }
