/*
 * Drives the summary screen for one quiz list. It builds the item view through subclass hooks,
 * wires its buttons and loads native ads into the view's container. The retake and back buttons
 * each call shouldShowInterstitial, which advances a persisted counter. Depending on the answer,
 * they either go on at once or first run a splash ad through finishWith, whose callback goes on
 * and clears busy. createView must run before refresh, because setupAds reads the view's container
 * and the adapter that createView stores.
 */
package com.weltevex.quiz3;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elmerel.common.adapter.AdMixAdapter;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.ServerSettingsDataModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SplashAdProvider;
import com.elmerel.common.nativeAds.AdSource;
import com.elmerel.common.nativeAds.NativeAdsManager;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.common.constants.CommonTypes;
import com.weltevex.quiz2.QuizControls;
import com.weltevex.resources.AppResources;
import com.weltevex.views.BaseQuizItemHolder;
import com.weltevex.views.MultiChoiceController;

/**
 * Controller of the quiz summary view: retake, results and native ads.
 */
public abstract class QuizItemController {
    protected BaseQuizItemHolder view;
    public String title = "";
    protected Context context;
    protected int viewType;
    protected QuizListItemsModel quiz;
    protected MultiChoiceGameResult gameResult;
    protected MultiChoiceController host;
    private AdMixAdapter adapter;
    private NativeAdsManager adsManager;
    /**
     * Blocks repeated clicks while a navigation is under way. It is cleared when the interstitial
     * finishes or fails.
     */
    private boolean busy = false;
    protected View.OnClickListener onNextClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (busy) {
                return;
            }
            Analytics.sendEvent(Analytics.EventNames.multiChoiceRetakeClick);
            // A "problem" or "user" list whose metadata in ApplicationData reports size 0 has
            // nothing to retake. Only a toast is shown, and the interstitial counter is not
            // advanced.
            if ((quiz.ListsMetaData.type.equals("problem") || quiz.ListsMetaData.type.equals("user")) && (ApplicationData.getInstance().getMetaDataByType(quiz.ListsMetaData.type).size <= 0)) {
                Toast.makeText(context, context.getString(AppResources.string.list_empty_msg), Toast.LENGTH_SHORT).show();
            } else {
                // The retake flag is set before either path, so it is already set when goToNext
                // runs, directly or from the splash-ad callback.
                host.quizView.inRetake = true;
                if (shouldShowInterstitial()) {
                    finishWith(false);
                } else {
                    goToNext();
                }
            }
        }
    };

    public QuizItemController(Context context, MultiChoiceController host, QuizListItemsModel quiz, int viewType) {
        this.context = context;
        this.viewType = viewType;
        this.quiz = quiz;
        // An existing result for this list is reused as it is. Only a newly created one gets
        // TotalGameItems, taken from the list's metadata size.
        gameResult = ApplicationData.getInstance().GamesResults.getGameResultForList(quiz.ListsMetaData);
        if (gameResult == null) {
            gameResult = ApplicationData.getInstance().GamesResults.createGameResult(quiz.ListsMetaData.ID, CommonTypes.GameType.getGameType(quiz.ListsMetaData));
            gameResult.TotalGameItems = quiz.ListsMetaData.size;
        }
        this.host = host;
    }

    /**
     * finish picks the destination: false leads to goToNext (retake) and true to goToResults
     * (back). busy is set before the ad is requested, so further clicks are dropped until the
     * callback runs.
     */
    private void finishWith(final boolean finish) {
        busy = true;
        view.onShow();

        SplashAdProvider.getInstance().showSplashAd(new SplashAdProvider.SplashAdCallback() {
            @Override
            public void onSplashFinished(SplashAdProvider.AdLoadStatus status) {
                // When the ad ends because the activity paused, nothing happens next. busy is
                // still cleared, so the buttons work again.
                if (status != SplashAdProvider.AdLoadStatus.FailedDueToActivityPause) {
                    if (!finish) {
                        goToNext();
                    } else {
                        goToResults();
                    }
                }
                busy = false;
            }

            @Override
            public boolean isActivityPaused() {
                return host.isPaused();
            }

            @Override
            public void onAdShown() {

            }
        });
    }

    protected View.OnClickListener onBackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (busy) return;
            if (shouldShowInterstitial()) {
                finishWith(true);
            } else {
                goToResults();
            }
        }
    };

    private void setupAds() {
        ServerSettingsDataModel settings = BritannicaAppliction.getInstance().settings;
        String facebookId = settings.Config_facebook_native_ad_unit_summary_results;
        String mopubId = settings.Config_mopub_native_ad_unit_summary_results;
        adsManager = new NativeAdsManager(context, adapter, view.getContainer(), quiz.ListDictionaryItem, CommonTypes.ImageLayout.WITH_MAIN_IMAGE, false, true, new NativeAdsManager.AdSources(null, new AdSource(AdSource.Network.FACEBOOK, facebookId), new AdSource(AdSource.Network.MOPUB, mopubId)), getViewType(), 0);
        adsManager.setup();
        adsManager.loadAds();
    }

    protected abstract BaseQuizItemHolder createItemView(Context context, LayoutInflater inflater, ViewGroup container, int viewType, int key);

    /**
     * goToNext and goToResults both call view.onShow and then hand over to the hosting activity.
     * The activity must implement QuizControls, or the cast throws ClassCastException.
     */
    private void goToNext() {
        view.onShow();
        ((QuizControls) context).refresh();
    }

    private void goToResults() {
        view.onShow();
        ((QuizControls) context).hideLoading();
    }

    public final View createView(LayoutInflater inflater, ViewGroup container, int key) {
        view = createItemView(context, inflater, container, viewType, key);
        // The primary button stays visible only for teaser lists. It is wired to onInfoClick
        // whether or not it is shown.
        if (view.getPrimaryButton() != null && !quiz.ListsMetaData.isTeaser) {
            view.getPrimaryButton().setVisibility(View.GONE);
        }
        if (view.getPrimaryButton() != null) {
            view.getPrimaryButton().setOnClickListener(onInfoClick);
        }
        view.getSecondaryButton().setOnClickListener(onNextClick);
        // An empty "problem" list cannot be retaken, so the retake button is hidden and the
        // primary button is made visible, overriding the teaser rule above.
        if (quiz.ListsMetaData.type.equals("problem") && ApplicationData.getInstance().getMetaDataByType(quiz.ListsMetaData.type).size <= 0) {
            view.getSecondaryButton().setVisibility(View.GONE);
            if (view.getPrimaryButton() != null) {
                view.getPrimaryButton().setVisibility(View.VISIBLE);
            }
        }

        adapter = createAdapter(view.getContainer());
        // A view rebuilt while a splash ad is still pending gets the same onShow state that
        // finishWith applied. Otherwise it starts in the onHide state.
        if (busy) {
            view.onShow();
        } else {
            view.onHide();
        }
        return view.getRootView();
    }

    protected abstract AdMixAdapter createAdapter(ViewGroup container);

    protected View.OnClickListener onInfoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics.sendEvent(getViewName(v));
            ((QuizControls) context).showLoading();
        }
    };

    protected abstract String getViewName(View v);

    /**
     * Only notifies the ad adapter, once createView has made it. Request and result codes are not
     * used.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Increments a counter kept in shared preferences on every call, even when no ad follows.
     * Returns true only when the network is available, the server limit is positive and the
     * counter is a multiple of that limit. With a limit of 3, calls 1 and 2 return false, call 3
     * returns true, then calls 6, 9 and so on. -999 marks an unset counter, which then starts at
     * 1.
     */
    boolean shouldShowInterstitial() {
        boolean shouldShowInterstitial = true;
        int retakeQuizCounterLimit = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_Retake_Quiz_Counter;
        int curRetakeQuizAppCoonter = SharedPrefs.getInt("PREFF_ADS_SPLASH_RETAKE_QUIZ_APP_COUNTER", -999);

        if (curRetakeQuizAppCoonter == -999) {
            curRetakeQuizAppCoonter = 1;
        } else {
            curRetakeQuizAppCoonter++;
        }

        SharedPrefs.putInt("PREFF_ADS_SPLASH_RETAKE_QUIZ_APP_COUNTER", curRetakeQuizAppCoonter);

        if (!Utilities.isNetworkAvailable() ||
                retakeQuizCounterLimit == -999 ||
                retakeQuizCounterLimit <= 0 ||
                curRetakeQuizAppCoonter % retakeQuizCounterLimit != 0) {
            shouldShowInterstitial = false;
        }
        return shouldShowInterstitial;
    }

    protected abstract int getViewType();

    /**
     * The first refresh creates the ad manager and loads its ads; later calls only refresh those
     * ads. In both cases view.onDestroy is called afterwards.
     */
    public void refresh() {
        if (adsManager == null) {
            setupAds();
        } else {
            adsManager.refreshAds();
        }
        view.onDestroy();
    }

    /**
     * pause and resume do nothing until refresh has created the ad manager.
     */
    public void pause() {
        if (adsManager != null) {
            adsManager.pause();
        }
    }

    public void resume() {
        if (adsManager != null) {
            adsManager.resume();
        }
    }

}
