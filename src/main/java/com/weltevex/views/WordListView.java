/*
 * Shows the items of one quiz word list in a ListView with native ads, driven by a
 * BaseQuizController created with this view as its Refreshable. reload copies the controller's
 * items, builds the adapter, replaces the ad manager, then attaches the adapter and a
 * ScrollTracker that reports visible ranges to the adapter. onShow starts the controller and
 * either resumes ads for an existing adapter or builds one if the controller has already loaded;
 * onHide stops the controller and pauses ads, and onDestroyView destroys the ad manager. When a
 * WordListFragment is supplied, the adapter gets it as header provider and the list animates in on
 * each show.
 */
package com.weltevex.views;

import android.content.Context;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.ServerSettingsDataModel;
import com.elmerel.common.modules.EntranceAnimator;
import com.elmerel.common.nativeAds.AdSource;
import com.elmerel.common.nativeAds.NativeAdsManager;
import com.weltevex.adapters.QuizItemListAdapter;
import com.weltevex.fragment.WordListFragment;
import com.weltevex.resources.AppResources;
import com.weltevex.quiz2.QuizMarker;
import com.weltevex.quiz2.Refreshable;
import com.weltevex.quiz3.BaseQuizController;

import java.util.ArrayList;

public class WordListView implements Refreshable {

    private Context context;
    private ListView listView;
    private BaseQuizController presenter;
    private QuizItemListAdapter adapter;
    private WordListFragment headerProvider;
    private ArrayList<QuizItemModel> items;
    private int itemIndex;
    private QuizMarker listener;
    private NativeAdsManager nativeAdManager;

    public WordListView(ListView listView, Context context, int index, QuizMarker listener) {
        this.listView = listView;
        this.context = context;
        this.itemIndex = index;
        this.presenter = new BaseQuizController(index, context, this);
        this.listener = listener;
        this.headerProvider = null;
    }

    public WordListView(ListView listView, Context context, WordListFragment headerProvider, int index, QuizMarker listener) {
        this(listView, context, index, listener);
        this.headerProvider = headerProvider;
    }

    private void setupNativeAds() {

        // Image ads are chosen only for non-private lists and only when
        // AppConstants.showFacebookAdWithImage is set; that single choice selects both ad unit IDs
        // and the image layout.
        boolean useImage = !presenter.listModel.ListsMetaData.isPrivateList()
                && AppConstants.showFacebookAdWithImage;
        ServerSettingsDataModel serverSettings = BritannicaAppliction.getInstance().settings;

        String facebookAdUnitId = useImage ? serverSettings.Config_facebook_native_ad_unit_words_list_with_image :
                serverSettings.Config_facebook_native_ad_unit_words_list_without_image;
        String mopubAdUnitId = useImage ? serverSettings.Config_mopub_native_ad_unit_words_list_with_image :
                serverSettings.Config_mopub_native_ad_unit_words_list_without_image;

        CommonTypes.ImageLayout imageLayout = (useImage ?
                CommonTypes.ImageLayout.WITH_MAIN_IMAGE :
                CommonTypes.ImageLayout.WITHOUT_MAIN_IMAGE);

        // The Google source gets no ad unit ID, unlike the Facebook and MoPub sources, whose IDs
        // come from server settings.
        AdSource googleAdSource = new AdSource(AdSource.Network.GOOGLE, null);
        AdSource facebookAdSource = new AdSource(AdSource.Network.FACEBOOK, facebookAdUnitId);
        AdSource mopubAdSource = new AdSource(AdSource.Network.MOPUB, mopubAdUnitId);


        // Any earlier manager is destroyed before replacement, so repeated reloads keep one live
        // manager.
        if (nativeAdManager != null) nativeAdManager.destroy();
        // The manager receives the adapter, ListView and items list that reload has just created,
        // which is why reload must build the adapter first.
        nativeAdManager = new NativeAdsManager(context,
                adapter,
                listView,
                items,
                imageLayout,
                false,
                true,
                new NativeAdsManager.AdSources(
                        googleAdSource,
                        facebookAdSource,
                        mopubAdSource),
                0,
                2);

        nativeAdManager.setup();
        nativeAdManager.loadAds();
    }

    public void onShow() {
        this.presenter.onStart();

        // An existing adapter means content is already bound, so only ads resume; with no adapter,
        // reload runs only if the controller reports isLoaded, and otherwise the list stays empty
        // here.
        if (adapter != null) {
            if (nativeAdManager != null) nativeAdManager.resume();
        } else if (presenter.isLoaded) {
            this.reload();
        }
        if (headerProvider != null) {
            // Runs on every show, sliding the list in from the bottom together with the header
            // fragment's view.
            EntranceAnimator animator = new EntranceAnimator(0, 500, 200, headerProvider.getView());
            animator.addView(this.listView, EntranceAnimator.Direction.Bottom);
            animator.setInterpolator(AppResources.AnimIds.my_overshoot_interpolator);
            animator.start();
        }
    }

    public void onHide() {
        this.presenter.onStop();
        if (nativeAdManager != null) nativeAdManager.pause();
    }

    public void refreshAfterResult() {
        Log.d("WordListView", "onViewActivityResult: Refreshing word list on screen");
        // Needs a prior reload, because adapter is used here without the null check that
        // refreshAdapter has.
        adapter.notifyDataSetChanged();
    }

    public ArrayList<Runnable> getPendingActions() {
        return null;
    }


    public void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void reload() {
        Log.d("oNewIntent", "onLoad: " + String.valueOf(this.presenter.listModel.ID));

        // A fresh copy of the model's items is shared by the adapter and the ad manager, so they
        // do not work on the model's own list.
        this.items = new ArrayList<>(presenter.listModel.ListDictionaryItem);

        if (headerProvider != null) {
            this.adapter = new QuizItemListAdapter(context, AppResources.Layouts.translation_from_english_results_list_item, items, headerProvider);
        } else {
            this.adapter = new QuizItemListAdapter(context, AppResources.Layouts.translation_from_english_results_list_item, items);
        }
        // Must follow adapter creation, since the new adapter is handed to the ad manager; the
        // refreshAds call below relies on the manager created here.
        setupNativeAds();
        this.listView.setAdapter(adapter);
        // QuizItemListAdapter serves as the ScrollPositionListener, so range reports go straight
        // to it; each new tracker starts with per-scroll reporting on again.
        this.listView.setOnScrollListener(new ScrollTracker(adapter));
        nativeAdManager.refreshAds();
    }

    /**
     * Reports the visible range on every scroll until the user first scrolls,
     * then only when scrolling stops on a different range.
     */
    public static class ScrollTracker implements AbsListView.OnScrollListener {

        ScrollPositionListener callback;

        public ScrollTracker(ScrollPositionListener callback) {
            this.callback = callback;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any scroll state change, including the first touch, ends per-scroll reporting for
            // good; from then on only idle states can report.
            reportScroll = false;
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                int currentFirstVisible = view.getFirstVisiblePosition();
                int currentLastVisible = view.getLastVisiblePosition();
                // Only a changed range is reported: if the recorded range is 3 to 9 and scrolling
                // stops again on 3 to 9, no callback is made. The recorded range is updated either
                // way.
                if (currentFirstVisible != firstVisible || currentLastVisible != lastVisible) {
                    callback.onScrollPositionChanged(view, currentFirstVisible, currentLastVisible);
                }
                firstVisible = currentFirstVisible;
                lastVisible = currentLastVisible;
            }
        }

        /**
         * Both start at 0; onScroll overwrites them while reportScroll is true, so the first idle
         * comparison is against the last reported range.
         */
        int firstVisible;
        int lastVisible;
        boolean reportScroll = true;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItemIndex, int visibleItemCount, int totalItemCount) {
            // Until the first scroll state change, every onScroll call, even one without user
            // input, records and reports the range.
            if (reportScroll) {
                firstVisible = view.getFirstVisiblePosition();
                lastVisible = view.getLastVisiblePosition();
                callback.onScrollPositionChanged(view, firstVisible, lastVisible);
            }
        }

        public static interface ScrollPositionListener {
            void onScrollPositionChanged(AbsListView view, int firstVisible, int lastVisible);
        }
    }

    public void onDestroyView() {
        if (nativeAdManager != null) nativeAdManager.destroy();
    }
}
