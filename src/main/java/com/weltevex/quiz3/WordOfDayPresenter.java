/*
 * Drives the home page's live tiles: the term of the day, a multi-choice tile built from a random
 * user list, and a how-to-say tile built from a random system list. Unless the app is the offline
 * dictionary, the constructor starts a server-settings task and the term-of-the-day task.
 * onListsLoaded picks a non-empty list and starts primaryLoader or secondaryLoader, and
 * listCallbackWotd binds their results to the view. No-internet failures register retry runnables
 * through Utilities and getRefreshTasks. navigateTo starts a game from the loaded items, and
 * showWordOfDay opens a dictionary search, sometimes after an interstitial.
 */
package com.weltevex.quiz3;

import android.content.Context;
import android.content.Intent;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.NavigationAction;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.GetServerSettingsTask;
import com.elmerel.common.modules.GetTermOfTheDayTask;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SplashAdProvider;
import com.elmerel.common.modules.WordListTaskFactory;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.views.LiveTilesView;

import java.util.ArrayList;
import java.util.List;

public class WordOfDayPresenter extends WordListsPresenter {

  /**
   * Loads wotdList's items for the multi-choice tile; navigateTo reads its result for
   * MultiChoiceActivity.
   */
  protected Task primaryLoader;
  /**
   * Loads fallbackList's items for the how-to-say tile and the QuizTabActivity game.
   */
  protected Task secondaryLoader;
  public WordListsMetaDataModel wotdList;
  public WordListsMetaDataModel fallbackList;

  /**
   * Retry for the user-list tile; scheduleRefresh replaces it on each onListsLoaded(true) call.
   */
  private Runnable pendingRunnable;
  /**
   * Retry for the system-list tile, the counterpart of pendingRunnable for onListsLoaded(false).
   */
  private Runnable pendingFallbackRunnable;

  protected TaskClient listCallbackWotd = new TaskClient() {

    // A no-internet failure queues the task's tile retry via Utilities; any other error calls
    // navigateBack. Returns true when the task failed.
    private boolean handleError(Task task) {
      boolean hasError = task.hasError();
      if (hasError) {
        if (task.isNoInternetError()) {
          Utilities.addPendingRunnable(task == primaryLoader ? pendingRunnable : pendingFallbackRunnable);
        } else
          navigateBack(context);
      }
      return hasError;
    }

    @Override
    public void onTaskFinished(Task task) {
      
      // Tasks are matched by list id, but the loader fields are read rather than the task passed
      // in; if both lists share an id, both branches run.
      if (wotdList != null && task.getId() == wotdList.ID) {
        if (!handleError(primaryLoader)) {
          Object res = primaryLoader.getResult();
          if (res instanceof QuizListItemsModel)
            ((LiveTilesView) view).bindMultiChoiceTile((QuizListItemsModel) res, primaryLoader.hasError());
        }
      }

      if (fallbackList != null && task.getId() == fallbackList.ID) {
        if (!handleError(secondaryLoader)) {
          Object res = secondaryLoader.getResult();
          if (res instanceof QuizListItemsModel) {
            QuizListItemsModel list = (QuizListItemsModel) res;
            ((LiveTilesView) view).bindHowToSayTile(list, secondaryLoader.hasError());
          }
        }
      }
      // The settings task from startAdLoader finishes here with id -993L, and nothing is done with
      // it.
      if (task.getId() == -993L) {
      }
    }
  };

  protected TaskClient wotdCallback = new TaskClient() {

    @Override
    public void onTaskFinished(Task task) {

      // Reads the wotdLoader field rather than the task argument. Without internet, a term reload
      // is queued for later and the tile is hidden.
      if (wotdLoader.isNoInternetError()) {
        Utilities.addPendingRunnable(refreshTask);
        ((LiveTilesView) view).hideTermOfTheDay();
      } else {
        ((LiveTilesView) view).setTermOfTheDay(wotdLoader.termOfTheDay);
      }
    }

  };

  protected GetTermOfTheDayTask wotdLoader;
  protected GetServerSettingsTask adLoader;

  private int clickCount = 0;

  /**
   * Lists are not loaded here; they arrive later through onListsLoaded.
   */
  public WordOfDayPresenter(LiveTilesView view, boolean loadingEnabled, boolean isEnabled, Context context) {
    super(view, loadingEnabled, isEnabled, context, false);
    
    if (!AppConstants.isOfflineDictionary) {
      startAdLoader();
      loadLevels();
    }

  }

  /**
   * loaded selects the tile: true for the user-list retry, false for the system-list one.
   */
  private void scheduleRefresh(final boolean loaded) {
    // One pending retry is kept per tile, so that tile's previous one is unregistered first. The
    // new one is registered later, by handleError or getRefreshTasks.
    Utilities.removePendingRunnable(loaded ? pendingRunnable : pendingFallbackRunnable);

    Runnable retry = new Runnable() {

      @Override
      public void run() {
        WordOfDayPresenter.this.onListsLoaded(loaded);
        // Cleared after running, unless the run queued a newer retry, so getRefreshTasks does not
        // re-add a spent retry.
        if (loaded && pendingRunnable == this)
          pendingRunnable = null;
        else if (!loaded && pendingFallbackRunnable == this)
          pendingFallbackRunnable = null;
      }
    };
    if (loaded) pendingRunnable = retry; else pendingFallbackRunnable = retry;
  }

  private void startAdLoader() {
    adLoader = new GetServerSettingsTask(AppConstants.appSettingsUrl, listCallbackWotd, -993L);
    adLoader.execute();
  }

  /**
   * Counts failed tile loads; the counter drops back to 0 when it reaches 2 while both list sets
   * are null.
   */
  private void countAdAttempt() {
    clickCount++;
    if (clickCount == 2 && lists == null && systemLists == null) {
      clickCount = 0;
    }
  }

  /**
   * The click counter lives in SharedPrefs and is separate from the clickCount field. With a
   * configured N of 3, clicks 1 and 2 open the dictionary directly, and click 3 shows a splash ad
   * first and saves 0. N must be nonzero, since the modulo would throw ArithmeticException.
   */
  public void showWordOfDay(final Context context, final String search) {
    int ADS_SHOWN_EVERY_X_CLICKS = BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_OnWOTD_Click;
    int clickCount = SharedPrefs.getInt(AppConstants.termOfTheDayClickCounterPrefKey, 0);
    clickCount++;

    if (clickCount % ADS_SHOWN_EVERY_X_CLICKS == 0 && Utilities.isAdsEnabled()) {
      ((LiveTilesView) view).showTermOfTheDayLoading();
      SplashAdProvider.SplashAdCallback callback = new SplashAdProvider.SplashAdCallback() {

        @Override
        public boolean isActivityPaused() {
          return false;
        }

        @Override
        public void onAdShown() {
        }

        // The dictionary opens after the ad unless the ad failed because the activity paused; in
        // that case only the loading state is removed.
        @Override
        public void onSplashFinished(SplashAdProvider.AdLoadStatus status) {
          if (status != SplashAdProvider.AdLoadStatus.FailedDueToActivityPause)
            openDictionary(context, search);
          else
            ((LiveTilesView) view).hideTermOfTheDayLoading();
        }
      };
      SplashAdProvider.getInstance().showSplashAd(callback);
      clickCount = 0;
    } else {
      openDictionary(context, search);
    }
    SharedPrefs.putInt(AppConstants.termOfTheDayClickCounterPrefKey, clickCount);
  }

  /**
   * Requires wotdLoader, which loadLevels creates and the constructor skips for the offline
   * dictionary.
   */
  private void openDictionary(Context context, String search) {
    Intent wordOfDayIntent = Utilities.createIntentForClassName(context, "com.elmerel.dictionary.activities.DictionaryActivity", true);
    wordOfDayIntent.setAction(Intent.ACTION_SEARCH);
    wordOfDayIntent.putExtra("WITH_INTERSTITAL_AD_INTENT_EXTRA", false);
    wordOfDayIntent.putExtra("caller", "WOTD-HomePage");
    wordOfDayIntent.putExtra("wotd", wotdLoader.termOfTheDay);
    ApplicationData.getInstance().currentDictionrySearch = search;
    wordOfDayIntent.putExtra("query", search);
    context.startActivity(wordOfDayIntent);
  }

  public void navigateTo(NavigationAction navAction, Context context) {
    navigateTo(navAction, context, null);
  }

  public void navigateTo(NavigationAction navAction, Context context, Navigator.IntentCallback listener) {
    // Fetched up front for the QuizTabActivity case.
    Object res = secondaryLoader != null ? secondaryLoader.getResult() : null;
    // Both game cases return without navigating when their loader is null or failed; only an
    // unexpected multi-choice result falls through to Navigator.navigateTo.
    switch (navAction) {
    case MultiChoiceActivity:
      if (primaryLoader != null) {
        if (primaryLoader.hasError()) {
          navigateBack(context);
          return;
        }
        res = primaryLoader.getResult();
        if (res instanceof QuizListItemsModel) {
          ((QuizListItemsModel) res).isShuffleAllItems = false;
          ApplicationData.getInstance().CurrentMultiChoiceItems = (QuizListItemsModel) res;
          setTotalGameItems(wotdList.ID, wotdList.size, wotdList);
          startGame(context, wotdList.ID, wotdList.getName(true), navAction, true);
          return;
        }
        // Unexpected result: fall back to the generic navigation below
        break;
      }
      return;
    case QuizTabActivity:
      if (secondaryLoader != null) {
        if (secondaryLoader.hasError()) {
          navigateBack(context);
          return;
        }
        if (res instanceof QuizListItemsModel) {
          QuizListItemsModel howToSayList = (QuizListItemsModel) res;
          howToSayList.isShuffleAllItems = false;
          ApplicationData.getInstance().CurrentListItems = (QuizListItemsModel) res;
          setTotalGameItems(fallbackList.ID, fallbackList.size, fallbackList);
          startGame(context, fallbackList.ID, fallbackList.getName(true), navAction, true);
          return;
        }
      }
      return;
    default:
      break;
    }
    Navigator.navigateTo(navAction, context, listener);

  }

  /**
   * Empty: system lists are not fetched here, and onListsLoaded works with whatever systemLists
   * holds.
   */
  @Override
  protected void loadSystemLists() {
  }

  /**
   * Returns the first list with size above 0, or null for an empty or all-empty input; lists must
   * not be null. After the shuffle in onListsLoaded, this gives a random non-empty list.
   */
  private WordListsMetaDataModel findFirstNonEmpty(List<WordListsMetaDataModel> lists) {
    WordListsMetaDataModel result = null;
    boolean found = false;
    for (int i = 0; i < lists.size() && !found; i++) {
      WordListsMetaDataModel model = lists.get(i);
      if (lists.get(i).size > 0) {
        result = model;
        found = true;
      }
    }
    return result;
  }

  public void onListsLoaded(boolean isUserList) {
    // Scheduled first, so a retry exists before the loader runs and handleError may register it.
    scheduleRefresh(isUserList);

    boolean needFallback = false;
    // Each call serves one tile: true handles user lists, false handles system lists.
    if (isUserList) {
      // Null lists mark the tile as failed and count the attempt; no loader is started.
      if (lists == null) {
        ((LiveTilesView) view).bindMultiChoiceTile(null, true);
        countAdAttempt();
      } else {
        Utilities.shuffle(lists);
        wotdList = findFirstNonEmpty(lists);

        // If every list is empty, no loader starts and the tile stays unbound.
        if (wotdList != null) {
          // User lists use an offline-aware task, while system lists below use a plain word-list
          // task.
          primaryLoader = WordListTaskFactory.createOfflineAwareTask(wotdList, listCallbackWotd, wotdList.ID, isUserList, context);
          primaryLoader.execute();
        }
      }
    } else {
      needFallback = true;
    }

    if (needFallback) {
      if (systemLists == null) {
        ((LiveTilesView) view).bindHowToSayTile(null, true);
        countAdAttempt();
      } else {
        Utilities.shuffle(systemLists);
        fallbackList = findFirstNonEmpty(systemLists);
        if (fallbackList != null) {
          secondaryLoader = WordListTaskFactory.createWordListTask(fallbackList, listCallbackWotd, fallbackList.ID, isUserList, context);
          secondaryLoader.execute();
        }
      }
    }

  }

  /**
   * Invokes the callback immediately with a null task instead of storing it.
   */
  @Override
  protected void registerCallback(TaskClient callback) {
    callback.onTaskFinished(null);
  }

  @Override
  protected void loadUserLists() {

  }

  public boolean isLoaded() {
    // True only when both loaders exist and have a result.
    return (primaryLoader != null ? primaryLoader.getResult() != null : false) & (secondaryLoader != null ? secondaryLoader.getResult() != null : false);
  }

  @Override
  protected String getNoInternetMessage(){
    return null;
  }
  @Override
  public ArrayList<Runnable> getRefreshTasks() {
    // Adds the pending retries if any, and always the term-of-the-day reload.
    ArrayList<Runnable> refreshTasks = super.getRefreshTasks();
    if (pendingRunnable != null)
      refreshTasks.add(pendingRunnable);
    if (pendingFallbackRunnable != null)
      refreshTasks.add(pendingFallbackRunnable);
    refreshTasks.add(refreshTask);
    return refreshTasks;
  }

  /**
   * Starts a fresh term-of-the-day task on each call, replacing wotdLoader; wotdCallback receives
   * the result.
   */
  protected void loadLevels() {
    wotdLoader = new GetTermOfTheDayTask(wotdCallback, -999L);
    wotdLoader.execute();
  }

  /**
   * Reloads the term of the day; wotdCallback queues it when there is no internet, and
   * getRefreshTasks always returns it.
   */
  private Runnable refreshTask = new Runnable() {

    @Override
    public void run() {
      loadLevels();
    }
  };
}
