/*
 * Loads a Google Mobile Ads interstitial and shows it during the app's splash screen, reporting
 * the outcome through SplashAdCallback. showSplashAd waits on a background looper thread for a
 * load to finish and pads out the remaining splash time. Then, through the main-looper handler, it
 * either shows the ad or ends the splash with a status. _splashGate keeps a second splash from
 * starting until finishWithStatus reopens it. A failed load retries within a chain of up to three
 * attempts, and turning ads back on through the observed no-ads setting starts a new load.
 */
package com.elmerel.common.modules;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.tabs.MainThreadHandler;
import com.elmerel.common.tabs.Utilities;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Observable;
import java.util.Observer;

public class SplashAdProvider implements Observer {
    /**
     * isActivityPaused is checked just before showing; a paused activity ends the splash with
     * FailedDueToActivityPause.
     */
    public interface SplashAdCallback {
        public void onAdShown();
        public void onSplashFinished(AdLoadStatus loadStatus);
        boolean isActivityPaused();
    }
    /**
     * Created when the class loads, so the constructor starts the background thread and subscribes
     * to ObserverHub as soon as the class is first used.
     */
    private static SplashAdProvider _instance = new SplashAdProvider();
    private static String LOG_TAG = "SplashAdProvider";
    private SplashAdCallback _callback;
    /**
     * Starts open so the first showSplashAd passes. It is closed after each splash load finishes
     * and reopened by finishWithStatus.
     */
    private ConditionVariable _splashGate = new ConditionVariable(true);
    /**
     * Result of the most recent load, read when deciding whether to show the ad.
     */
    private AdLoadStatus _loadStatus;
    private PublisherInterstitialAd _interstitialAd;
    private InterstitialAdListener _adListener;
    private LooperThread _backgroundThread = new LooperThread();

    MainThreadHandler _mainHandler = new MainThreadHandler(Looper.getMainLooper());
    /**
     * Read once at construction. It is the timeout for a splash load and is doubled for background
     * loads.
     */
    private int _closeAfterMs = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_AlwaysCloseAfterXMiliSec;
    /**
     * Counts the attempts in the current retry chain; it is reset to 0 after any result other than
     * Failed.
     */
    private int _loadAttempts = 0;

    private SplashAdProvider(){
        _backgroundThread.start();
        ObserverHub.getInstance().addObserver(this);
    }

    public static SplashAdProvider getInstance() { return _instance; }

    public enum AdLoadStatus {
        Success, Failed, FailedDueToActivityPause, ShouldNotShowAds
    }
    /**
     * Tracks one load. gate is the ConditionVariable to open when the load resolves, and a later
     * showSplashAd can swap it. timedOut and responded stop the timeout and the SDK callbacks from
     * both reporting a result. opened stops the auto-close.
     */
    private class  InterstitialAdListener extends AdListener {
        private boolean opened = false;
        private ConditionVariable gate;
        boolean timedOut;
        boolean responded;

        InterstitialAdListener(ConditionVariable gate){
            this.gate = gate;
        }

        private void setGate(ConditionVariable gate) {
            this.gate = gate;
        }

        @Override
        public void onAdClosed() {
            finishWithStatus(AdLoadStatus.Success);
            loadAd(null);
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // After the timeout has already reported Failed, a late SDK failure is ignored.
            if(timedOut)
                return;

            responded = true;
            Log.d(LOG_TAG, "onAdFailedToLoad");
            String label = String.format("onAdFailedToLoad ([%s][%s])",
                    errorCode,
                    BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_Include_Facebook_Ads_GoogleSDK_DFPTag);

            Analytics.sendEvent(Analytics.category, Analytics.ActionNames.interstitialAdRequestFailedToLoad, label);
            Log.d(LOG_TAG, label);
            setLoadResult(AdLoadStatus.Failed, gate, "error code: " + String.valueOf(errorCode));
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdLoaded() {
            Log.d(LOG_TAG, "onAdLoaded1");
            if(timedOut)
                return;
            responded = true;
            Log.d(LOG_TAG, "onAdLoaded2");
            setLoadResult(AdLoadStatus.Success, gate, null);
        }

        @Override
        public void onAdOpened() {
            // Marks the ad as shown so the auto-close leaves the splash running; _callback was set
            // before show was called.
            opened = true;
            _callback.onAdShown();
        }
    }

    /**
     * With a gate, the caller stays blocked until the gate opens. A null gate means a background
     * preload that nobody waits on.
     */
    private void loadAd(final ConditionVariable gate) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!Utilities.isAdsEnabled()) {
                    setLoadResult(AdLoadStatus.ShouldNotShowAds, gate, "ads removed");
                    return;
                }
                if(_interstitialAd != null) {
                    // An ad object already exists. If its load has settled, or nobody is waiting,
                    // the gate opens at once. If it is still loading, the new gate goes to its
                    // listener so that the pending result or the timeout opens it.
                    if(_adListener == null || _adListener.responded || gate == null) {
                        if(gate != null)
                            gate.open();
                    } else {
                        _adListener.setGate(gate);
                    }
                    return;
                }

                // The counter wraps, so attempts read 1, 2, 3, then 1 again for a new chain.
                if(_loadAttempts >= 3) {
                    _loadAttempts = 0;
                }
                _loadAttempts++;
                Log.d(LOG_TAG, "newLoad attempt: " + String.valueOf(_loadAttempts));
                // Uses the current activity when there is one, otherwise the application.
                _interstitialAd = new PublisherInterstitialAd(BritannicaAppliction.getInstance().currentActivity != null ? BritannicaAppliction.getInstance().currentActivity : BritannicaAppliction.getInstance());
                String dfpTag = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_Include_Facebook_Ads_GoogleSDK_DFPTag;
                if(dfpTag == null) {
                    setLoadResult(AdLoadStatus.Failed, gate, "DFPTag is null");
                    return;
                }

                _interstitialAd.setAdUnitId(dfpTag);
                _adListener = new InterstitialAdListener(gate);

                _interstitialAd.setAdListener(_adListener);
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

                _interstitialAd.loadAd(adRequest);
                final InterstitialAdListener listener = _adListener;
                // Timeout example: with _closeAfterMs at 5000, a splash load fails after 5000 ms
                // and a background load after 10000 ms if no SDK callback has come. listener.gate
                // is read when the timeout fires, so a gate handed over by setGate is the one that
                // opens.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.timedOut = true;
                        if(!listener.responded)
                            setLoadResult(AdLoadStatus.Failed, listener.gate, "time out");
                        return;
                    }
                }, gate == null ? _closeAfterMs * 2 : _closeAfterMs);
            }
        }, 0);
    }
    private void finishWithStatus(final AdLoadStatus status) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the activity was paused, an existing ad is kept for the next splash. Every
                // other outcome drops the ad and its listener.
                if(status != AdLoadStatus.FailedDueToActivityPause || _interstitialAd==null) {
                    _interstitialAd = null;
                    _adListener = null;
                }

                Utilities.cancelBackgroundTimer();

                if(_callback != null)
                    _callback.onSplashFinished(status);

                Log.d(LOG_TAG, status.name());
                // Reopening the gate lets a waiting showSplashAd proceed.
                _splashGate.open();
            }
        }, 0);

    }
    private void setLoadResult(AdLoadStatus status, ConditionVariable gate, String errorMessage) {
        _loadStatus = status;

        // Clearing the ad on any result other than success makes the next loadAd create a fresh ad
        // instead of reusing this one.
        if(_loadStatus != AdLoadStatus.Success) {
            _interstitialAd = null;
            _adListener = null;
        }

        if(_loadStatus == AdLoadStatus.Failed) {
            if(errorMessage != null) {
                Log.d(LOG_TAG, "Fail to load: " + errorMessage + " attempt: " + String.valueOf(_loadAttempts));
                if(_loadStatus == AdLoadStatus.Failed) {
                    Analytics.sendEvent(new Analytics.EventParams()
                            .setCategory2("Exception")
                            .setAction2("Failed to load interstitial ad")
                            .setLabel2(errorMessage)
                            .addDimension(new Analytics.CustomDimension(3, String.valueOf(_loadAttempts))));
                }
            }
            // Retries in the background with no gate, so the waiting splash is released below with
            // Failed while the chain goes on. Attempts 1 and 2 retry; a failure on attempt 3 stops
            // the chain.
            if(_loadAttempts < 3)
                loadAd(null);
        }else {
            if(_loadStatus == AdLoadStatus.Success) {
                Log.d(LOG_TAG, "success to load. attempt: " + String.valueOf(_loadAttempts));
                Analytics.sendEvent(new Analytics.EventParams()
                        .setCategory2("Measurments")
                        .setAction2("Successful interstitial loaded")
                        .addDimension(new Analytics.CustomDimension(3, String.valueOf(_loadAttempts))));
            }
            // Success, or any status other than Failed, resets the chain.
            _loadAttempts = 0;
        }
        if(gate != null)
            gate.open();

    }
    private void scheduleAutoClose(final InterstitialAdListener listener) { // finishes the splash if the ad has not opened within 10 seconds
        postDelayed(new Runnable() {
            @Override
            public void run() {

                if(!listener.opened) {
                    Log.d(LOG_TAG, "runAutoCloseAds");
                    finishWithStatus(AdLoadStatus.Failed);
                }
            }
        }, 10000);
    }

    private boolean isLoadSuccessful() { return _loadStatus == AdLoadStatus.Success;    }


    public void showSplashAd(SplashAdCallback splashCallback){
        showSplashAd(splashCallback, 0);
    }

    public void showSplashAd(final SplashAdCallback splashCallback, final long splashTime) {
        final long startTime = System.currentTimeMillis();
        // Runs on the background looper because it blocks on ConditionVariables.
        _backgroundThread.handler.post(new Runnable() {
            @Override
            public void run() {
                _splashGate.block();
                Log.d(LOG_TAG, "showSplashAd1");
                final ConditionVariable gate = new ConditionVariable(false);
                loadAd(gate);
                // Waits until the gate is opened: by loadAd directly, by setLoadResult, or through
                // the timeout.
                gate.block();
                // Closed before showing, so another showSplashAd blocks until finishWithStatus
                // reopens it.
                _splashGate.close();

                long timeFrame = System.currentTimeMillis() - startTime;
                // Pads the splash to the requested minimum. With splashTime 3000, a 1200 ms load
                // leaves 1800 ms and a 4000 ms load leaves 0.
                long timeLeft = timeFrame > splashTime ? 0 : splashTime - timeFrame;

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(LOG_TAG, "showSplashAd2");
                        _callback = splashCallback;
                        boolean activityPaused = _callback.isActivityPaused();
                        boolean loaded = isLoadSuccessful();
                        // The checks run in order: paused activity, ads disabled, load not
                        // successful. Only then is the ad shown.
                        if(activityPaused) {
                            finishWithStatus(AdLoadStatus.FailedDueToActivityPause);
                        }else if(!Utilities.isAdsEnabled()) {
                            finishWithStatus(AdLoadStatus.ShouldNotShowAds);
                        }else  if(!loaded) {
                            finishWithStatus(_loadStatus);
                        } else {
                            _interstitialAd.show();
                            scheduleAutoClose(_adListener);
                        }
                    }
                }, timeLeft);
            }
        });

    }

    public void postDelayed(Runnable runnable, long delay) {
        _mainHandler.postOrRunNow(runnable, delay);
    }

    public void retryLoad() {
        // new Handler() binds to the calling thread's Looper, so retryLoad must be called from a
        // thread that has one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadAd(null);
            }
        });


    }
    @Override
    public void update(Observable observable, Object data) {
        // Data from ObserverHub is cast to NoAdsChangedEvent; a load is retried only when ads are
        // turned back on.
        NoAdsSettings.NoAdsChangedEvent event = (NoAdsSettings.NoAdsChangedEvent)data;
        if(!((NoAdsSettings.NoAdsChangedEvent)data).noAds)
            retryLoad();
    }

}
