/*
 * Abstract launcher splash. It finishes at once if it is not the task root. Otherwise it applies
 * the stored language, lets the subclass run initActivity, and builds the splash layout. From an
 * app-start counter and the time spent in the background it decides whether to show an
 * interstitial ad through SplashAdProvider or to close after a delay. Either action is put in
 * pendingAction while the base task is still loading, and onTaskFinished runs it. The finished
 * flag makes sure the move to the home screen happens at most once.
 */
package com.elmerel.common.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.elmerel.common.R;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.config.Marker;
import com.elmerel.common.config.TaskResult;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.fragments.TaskFragment;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.DelayedAdView;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SplashAdProvider;
import com.elmerel.common.tabs.AdsManager;
import com.elmerel.common.tabs.Utilities;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Locale;

public abstract class SplashActivity extends TaskFragmentActivity implements Marker {

    /**
     * Read from settings in initSplashScreen. It serves both as the delay before the loading text
     * appears and as the delay before closeSplash.
     */
    protected int splashTimeMillis;

    protected int closeAfterMillis;
    protected boolean useGoogleSdk;
    protected String facebookAdTag;
    protected String customSdkUrl;
    protected DelayedAdView adLoader;

    protected String logTag = "SplashActivity";

    private View loadingText;
    /**
     * Built in initSplashScreen before shouldShowSplashAd runs, which needs it to be non-null.
     */
    protected AdsManager adsHelper = null;
    /**
     * Action held back while the base task is loading and run from onTaskFinished.
     */
    Runnable pendingAction;
    /**
     * Passed to SplashAdProvider.showSplashAd. It only navigates home when adsHelper.visible is
     * true, and isActivityPaused reports the paused flag that TaskFragmentActivity keeps in
     * onPause and onResume.
     */
    SplashAdProvider.SplashAdCallback interstitialListener = new SplashAdProvider.SplashAdCallback() {
        @Override
        public void onAdShown() {
        }

        @Override
        public void onSplashFinished(SplashAdProvider.AdLoadStatus result) {
            // The Runnable is run at once on the calling thread, not posted.
            new Runnable() {

                @Override
                public void run() {
                    if (adsHelper.visible && SplashActivity.this != null) {
                        // Setting finished stops a later closeSplash from navigating a second
                        // time.
                        finished = true;
                        Navigator.navigateTo(CommonTypes.NavigationAction.HomeActivity, SplashActivity.this);
                        finish();
                    }
                }
            }.run();
        }

        @Override
        public boolean isActivityPaused() {
            return paused;
        }
    };

    protected Handler handler;
    protected boolean finished = false;
    /**
     * The Handler is bound to the calling thread's looper; this is called from onCreate, so the
     * text is shown on the main thread after splash_delay milliseconds.
     */
    private void showSplashLoadingText(int splash_delay) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingText.setVisibility(View.VISIBLE);
            }
        }, splash_delay);
    }

    /**
     * Order matters: the layout must be set before findViewById, adsHelper must exist before
     * shouldShowSplashAd checks it, and handler must exist before closeSplashScreen posts to it.
     */
    private void initSplashScreen() {
        setContentView(R.layout.splashscreen);

        loadingText = findViewById(R.id.splash_loading_text);
        loadingText.setVisibility(View.INVISIBLE);

        adsHelper = createAdsHelper();

        handler = new Handler();
        splashTimeMillis = BritannicaAppliction.getInstance().settings.Config_SplashScreen_SplashTimeMiliSec;
        showSplashLoadingText(splashTimeMillis);

        useGoogleSdk = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_SDK_IsGoogleSDK;
        closeAfterMillis = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_AlwaysCloseAfterXMiliSec;
        facebookAdTag = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_Include_Facebook_Ads_GoogleSDK_DFPTag;
        customSdkUrl = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_CustomSDK_URL;
        // show the splash ad if it is due, otherwise close the splash after the delay
        if (shouldShowSplashAd()) {
            // Any exception while starting the ad falls back to the timed close, so the splash
            // still leaves.
            try {
                showSplashAd();
            } catch (Exception e) {
                e.printStackTrace();
                closeSplashScreen();
            }
        } else if (!isLoadingPending()) {
            closeSplashScreen();
        } else pendingAction = new Runnable() {
            @Override
            public void run() {
                closeSplashScreen();
            }
        };

        Utilities.saveLastUsageTime();
    }


    public SplashActivity() {
        // Clears the static flag when the activity is constructed, before onCreate runs.
        ApplicationData.bLoadStateFromCache = false;
    }
    /**
     * A plain factory that resolves only through LoginHelper.requestRouter.
     */
    TaskFragmentFactory taskState = new TaskFragmentFactory();
    @Override
    public TaskFragmentFactory getTaskFactory() {
        return taskState;
    }


    @Override
    protected Class<? extends TaskFragment> getTaskFragmentClass() {
        // The plain TaskFragment is enough here; the splash keeps no extra state in it.
        return TaskFragment.class;
    }

    protected abstract void initActivity();


    /**
     * If there are no ad settings, close directly. Otherwise set finished first, so closeSplash
     * can no longer navigate, and let the ad settings handle the status.
     */
    public void onAdsResult(TaskResult.Status result) {
        if (adsHelper.settings == null) {
            closeSplash();
        } else {
            finished = true;
            adsHelper.settings.onResult(result);
        }

    }

    /**
     * Whether the splash ad should be shown on this app start.
     */

    protected boolean shouldShowSplashAd() {
        // Defaults to 1 when no count is stored. Example: a setting of 3 with a count of 6 gives 6
        // % 3 == 0, so the ad is eligible, while a count of 7 is not. Because startWith > 0 is
        // checked first, a setting of 0 turns the ad off and the modulo by zero is never
        // evaluated.
        int appLoads = SharedPrefs.getInt("PREF_APP_LOAD_COUNTER_KEY", 1);
        int startWith = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_OnAppStart_ShowAfterXAppStarts;

        boolean html5ShowSplash = Utilities.isAdsEnabled()
                && startWith > 0
                && adsHelper != null
                && appLoads % startWith == 0;  // splash ad is configured to show after x app starts and the session counter is divisible by x
        if (html5ShowSplash) {
            long currentTime = System.currentTimeMillis();
            long previousTime = SharedPrefs.getLong("PREF_PREVIOUS_USAGE_TIME", 0L);
            // Converts minutes to milliseconds; for example, a setting of 5 gives 300000. A return
            // within that window after the last stored usage suppresses the ad. With no stored
            // time the default 0 makes the gap large, so the ad stays eligible.
            long xMinuteInBackground = BritannicaAppliction.getInstance().settings.Config_Ad_Interstital_X_Minute_In_Background * 60 * 1000;
            if (currentTime - previousTime <= xMinuteInBackground) {
                html5ShowSplash = false;
            }
        }
        return html5ShowSplash;
    }

    protected void showSplashAd() {
        // Asks the provider to retry loading before the show call, which runs now or waits in
        // pendingAction until the base task finishes.
        SplashAdProvider.getInstance().retryLoad();
                Runnable  run = new Runnable() {
                    @Override
                    public void run() {
                        SplashAdProvider.getInstance().showSplashAd(
                                interstitialListener,
                                BritannicaAppliction.getInstance().settings.Config_SplashScreen_SplashTimeMiliSec);
                    }
        };
        if (isLoadingPending()) {
            pendingAction = run;
        }
        else {
            run.run();
        }

    }
    protected void closeSplashScreen() {
        // open the home screen once the splash time has passed
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeSplash();
            }
        }, splashTimeMillis);
    }

    protected AdsManager createAdsHelper() {
        return new AdsManager(Utilities.isAdsEnabled(), this, this, false);
    }
    protected void closeSplash() {
        // Both the ad path and the timer can arrive here, and the flag lets only the first of them
        // navigate home and finish.
        if (!finished) {
            finished = true;
            Navigator.navigateTo(CommonTypes.NavigationAction.HomeActivity, this);
            finish();
        }
    }

    @Override
    protected void onTaskStart() {

    }

    @Override
    protected void onTaskFinished() {
        // pendingAction is not cleared after it runs, so a second onTaskFinished runs it again;
        // the finished flag keeps navigation to one time.
        if (pendingAction!=null) {
            pendingAction.run();
        }
    }

    @Override
    protected boolean isAccessAllowed() {
        // Always true, so the base onCreate's access check never finishes the splash.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Cancelling a pending ad load reports Failed, which closes or forwards to the ad
        // settings. Back finishes the activity only when useGoogleSdk is set, and
        // super.onBackPressed is never called.
        if (adLoader != null) {
            adLoader.cancel();
            onAdsResult(TaskResult.Status.Failed);
        }
        if (useGoogleSdk) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        // A splash that is not the task root finishes without running any setup.
        if (!isTaskRoot()) {
            finish();
        } else {
            BritannicaAppliction.getInstance().currentActivity=this;
            Log.i(getClass().getSimpleName() , "onCreate");
            // Once a language has been chosen, the stored code (default "en") is applied to the
            // resources' locale. On first run the current language string is saved, along with
            // whether it equals "en".
            if (SharedPrefs.getBoolean("LANGUAGE_PREF_SET", false)) {
                String lang = SharedPrefs.getString(this.getString(R.string.PREF_LANGUAGE),
                        "en");
                Resources  res = this.getResources();
                DisplayMetrics metric = res.getDisplayMetrics();
                Configuration c = res.getConfiguration();
                c.locale = new Locale(lang);
                res.updateConfiguration(c, metric);
                Log.i(getClass().getSimpleName() , "language set to: " + lang);
            }
            else {
                SharedPrefs.putString(this.getString(R.string.PREF_LANGUAGE),
                        this.getString(R.string.cur_lang) );
                SharedPrefs.putBoolean(this.getString(R.string.PREF_LANGUAGE_ENGLISH) ,
                        this.getString(R.string.cur_lang).equals("en") );
            }
            // The subclass setup runs before initSplashScreen decides about the ad.
            initActivity();
            initSplashScreen();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with cancelBackgroundTimer in onResume.
        Utilities.startBackgroundTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utilities.cancelBackgroundTimer();
        AppEventsLogger.activateApp(this, getResources().getString(R.string.applicationId));

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.custom_theme_background));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also called at the end of initSplashScreen.
        Utilities.saveLastUsageTime();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
