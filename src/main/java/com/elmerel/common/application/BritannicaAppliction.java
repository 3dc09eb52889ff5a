/*
 * Sets itself up as the process-wide application singleton and prepares app-wide services at
 * launch. The constructor records the instance, and attachBaseContext installs MultiDex. onCreate
 * starts the shared LooperThread, opens the preferences store, applies the UI language and loads
 * server settings from saved JSON. It then initializes Facebook, AdWords conversion reporting,
 * splash ads and, when a key is present, Flurry. The order matters because language selection and
 * settings loading both read through SharedPrefs, which must be initialized first.
 */
package com.elmerel.common.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elmerel.common.R;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.ServerSettingsDataModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.GetServerSettingsTask;
import com.elmerel.common.modules.LooperThread;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SplashAdProvider;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BritannicaAppliction extends Application {

    /**
     * One background looper thread shared by the whole app; onCreate starts it once at launch.
     */
    public static LooperThread appController = new LooperThread();
    private static BritannicaAppliction instance;
    public Point screenSize = null;
    public Activity currentActivity;
    public ServerSettingsDataModel settings;

    /**
     * The instance is stored when Android constructs the application, so getInstance works before
     * onCreate runs and returns null only before construction.
     */
    public BritannicaAppliction() {
        instance = this;
    }

    public static BritannicaAppliction getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed at attach time so classes in secondary dex files can load
        // before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * If LANGUAGE_PREF_SET is true, the saved PREF_LANGUAGE is used, defaulting to "en". Otherwise
     * the resource cur_lang is used and saved, along with whether it equals "en". For example,
     * with the flag unset and cur_lang "fr", the locale becomes fr and PREF_LANGUAGE_ENGLISH is
     * stored as false.
     */
    public void updateLanguage() {

        String preferedLanguage = getString(R.string.cur_lang);
        if (SharedPrefs.getBoolean("LANGUAGE_PREF_SET", false)) {
            preferedLanguage = SharedPrefs.getString(getString(R.string.PREF_LANGUAGE), "en");
        } else {
            SharedPrefs.putString(getString(R.string.PREF_LANGUAGE), getString(R.string.cur_lang));
            SharedPrefs.putBoolean(getString(R.string.PREF_LANGUAGE_ENGLISH), getString(R.string.cur_lang).equals
                    ("en"));
        }
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The resources' own configuration object is changed in place and then pushed back. A
        // failure is reported as an analytics event instead of stopping startup.
        conf.locale = new Locale(preferedLanguage);

        try {
            res.updateConfiguration(conf, dm);

        } catch (Exception e) {
            Analytics.sendEvent("Exception", "UpdateLanguageError", e.getMessage());
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("RUN_MODE", "release mode");

        appController.start();
        // SharedPrefs must be initialized here, before updateLanguage and the settings read below,
        // because both go through it.
        SharedPrefs.init((getApplicationContext().getSharedPreferences("LOGIN_DATA", Context
                .MODE_PRIVATE)));

        updateLanguage();
        // Settings come from a JSON array saved under PREF_DEFAULT_PREFERENCES, or from the
        // bundled resource string when nothing is saved.
        String defaultPreferencesValue = SharedPrefs.getString("PREF_DEFAULT_PREFERENCES",
                getString(R.string.default_default_preferences_prod));
        Gson gson = new Gson();
        // A TypeToken is needed because a plain List class literal would lose the element type,
        // and Gson would not build ServerSettingsDataModel objects.
        List<ServerSettingsDataModel> serverPrefs = gson
                .fromJson(defaultPreferencesValue, new TypeToken<ArrayList<ServerSettingsDataModel>>() {
                }.getType());
        GetServerSettingsTask.saveServerSettings(serverPrefs);

        FacebookSdk.sdkInitialize(this.getApplicationContext());

        //report to Google Adwords
        AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(),
                "YOUR_ADWORDS_CONVERSION_ID", AppConstants.admobId, "0.00", false);

        // Splash ad loading is retried during onCreate.
        SplashAdProvider.getInstance().retryLoad();

        // init flurry analytics
        if (settings.Config_flurry_api_key != null) {
            String apikey = settings.Config_flurry_api_key;

            // Flurry starts with verbose logging, and only when settings carry a non-null API key.
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withLogLevel(Log.VERBOSE).build(this, apikey);
        }
    }
}
