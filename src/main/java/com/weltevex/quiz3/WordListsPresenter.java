/*
 * Loads the user's word lists and the system word lists through background tasks and hands them to
 * a WordListView, filling each list's correct-answer count from stored game results. reload()
 * drives each round: in offline game mode with refreshOnResume it first waits for a vocabulary
 * sync, or for the sync manager to be ready, and then loads system lists. It then always runs
 * retryTask, which loads user lists when autoLoad is set and system lists when refreshOnResume is
 * set outside offline mode. Each loader reports to its own TaskClient, and both callbacks share
 * hasErrors. On a no-internet error a callback resets retryCount, queues retryTask as a pending
 * runnable and shows a message instead of touching the lists.
 */
package com.weltevex.quiz3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.dialog.MessageDialog;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SyncManager;
import com.elmerel.common.modules.WordListTaskFactory;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.activities.MyZoneActivity;
import com.weltevex.activities.WordListMetaDataActivity;
import com.weltevex.resources.AppResources;
import com.weltevex.quiz2.BaseView;
import com.weltevex.quiz2.Refreshable;
import com.weltevex.quiz2.WordListView;

import java.util.ArrayList;
import java.util.List;

public class WordListsPresenter extends ActivityHelper implements Refreshable {
  /**
   * Starts empty, is replaced by the user task's result when that result is a List, and is rebuilt
   * with three placeholders when no user is logged in.
   */
  public List<WordListsMetaDataModel> lists;
  public List<WordListsMetaDataModel> systemLists;
  /**
   * Rises once for each load started by retryTask or by the offline branch of reload(), and is
   * reset to 0 when a no-internet error queues a retry.
   */
  public int retryCount = 0;
  /**
   * Shared by both callbacks; while it is set, neither callback copies correct-answer counts into
   * the lists.
   */
  public boolean hasErrors = false;
  public Context context;
  protected WordListView view;
  /**
   * Kept so each callback can read the error state and result of the task that reported; each is
   * replaced on every new load.
   */
  protected Task userLoader, systemLoader;
  /**
   * Starts a fresh round of loads. It is also queued on no-internet errors and returned by
   * getRefreshTasks; both branches can run, so one run may raise retryCount by two.
   */
  Runnable retryTask = new Runnable() {
    @Override
    public void run() {
      hasErrors = false;
      if (autoLoad) {
        retryCount++;
        loadUserLists();
      }

      // In offline game mode system lists are not loaded here; reload() starts them after the sync
      // instead.
      if (refreshOnResume && !AppConstants.isOfflineGameService) {
        retryCount++;
        loadSystemLists();
      }
    }
  };
  private boolean autoLoad;
  private boolean refreshOnResume;
  /**
   * Set at construction when the service is offline-enabled and cleared once the first vocabulary
   * sync finishes, so later reloads skip the sync.
   */
  private boolean needsUserSync;
  TaskClient userCallback = new TaskClient() {
    @Override
    public void onTaskFinished(Task task) {
      // A no-internet failure leaves lists as they were and does not call onListsLoaded; the retry
      // waits in the pending queue.
      if (userLoader.isNoInternetError()) {
        retryCount = 0;
        Utilities.addPendingRunnable(retryTask);
        MessageDialog.showMessage(context, context.getString(AppResources.string.myZone_no_internet_message), true, null);
      } else {
        // hasErrors is only ever OR-ed, never cleared here; retryTask clears it before each new
        // round of loads.
        hasErrors |= userLoader.hasError();

        Object result = userLoader.getResult();
        // A null or non-List result keeps the previous lists.
        if (result instanceof List) {
          lists = (List<WordListsMetaDataModel>) result;
        }

        onListsLoaded(hasErrors);
      }
    }
  };
  TaskClient systemCallback = new TaskClient() {
    @Override
    public void onTaskFinished(Task task) {
      // Unlike the user callback, the message text comes from getNoInternetMessage, so a subclass
      // can change it.
      if (systemLoader.isNoInternetError()) {
        retryCount = 0;
        Utilities.addPendingRunnable(retryTask);
        MessageDialog.showMessage(context, getNoInternetMessage());
      } else {
        hasErrors |= systemLoader.hasError();

        Object result = systemLoader.getResult();
        if (result instanceof List) {
          systemLists = (List<WordListsMetaDataModel>) result;
        }

        // Counts are filled only when neither loader has reported an error this round, but the
        // view is told to load levels even after an error.
        if (!hasErrors && systemLists != null) {
          updateProgress(systemLists);
        }

        view.loadLevels();
      }
    }
  };

  public WordListsPresenter(WordListView view, boolean autoLoad, boolean refreshOnResume, Context context, boolean isOfflineEnabledService) {
    this.view = view;
    this.lists = new ArrayList<WordListsMetaDataModel>();
    this.autoLoad = autoLoad;
    this.refreshOnResume = refreshOnResume;
    this.context = context;
    this.needsUserSync = isOfflineEnabledService;
  }

  /**
   * Finds the stored game result for the list, creating one when none exists, and records the list
   * size as its total item count; openWordList passes the list ID as the index.
   */
  public static void setTotalGameItems(int index, int size, WordListsMetaDataModel item) {
    MultiChoiceGameResult listResults = ApplicationData.getInstance().GamesResults.getGameResult(item.ID, item.isPrivateList());
    if (listResults == null)
      listResults = ApplicationData.getInstance().GamesResults.createGameResult(index, CommonTypes.GameType.getGameType(item));
    listResults.TotalGameItems = size;
  }

  public static void openWordList(WordListsMetaDataModel item, Context context, BaseView activeView) {
    if (item.isHeader)
      return;

    // The total is recorded before any check, so it is also recorded for empty lists and for
    // logged-out users.
    setTotalGameItems(item.ID, item.size, item);

    // Example: a "lookups" list of size 5 opens the login dialog for a logged-out user; once
    // logged in, the same list is passed to the zone or metadata view.
    boolean isPrivateList = item.type.equals("user") || item.type.equals("lookups") || item.type.equals("problem");
    Log.d("isPrivateList", String.valueOf(ApplicationData.getInstance().CurrentListItems.isPrivateList));
    if (isPrivateList && (item.size == 0 || !ApplicationData.getInstance().getUserDetails().isLoggedInUser())) {
      if (!ApplicationData.getInstance().getUserDetails().isLoggedInUser()) {
        context.startActivity(new Intent(context, LoginDialogActivity.class));
      } else if (item.size == 0) {
        Toast.makeText(context, context.getString(AppResources.string.list_empty_msg), Toast.LENGTH_SHORT).show();
      }
    } else {
      if (item.size == 0) {
        Toast.makeText(context, context.getString(AppResources.string.list_empty_msg), Toast.LENGTH_SHORT).show();
      } else {
        if (item.isPrivateList()) {
          MyZoneActivity.activeZoneView.selectList(item);
        } else {
          WordListMetaDataActivity.getCurrentView().selectList(item);
        }
      }
    }
  }

  /**
   * Copies correct-answer counts into lists only when lists is non-null and no error was reported,
   * then clears the view's levels either way.
   */
  private void onListsLoaded(boolean hasErrors) {
    if (lists != null) {
      if (!hasErrors) {
        updateProgress(lists);
      }
    }

    this.view.clearLevels();
  }


  /**
   * Both overloads forward to Navigator; this one passes no Intent, the other passes the given
   * one.
   */
  public static boolean startGame(Context context, int gameId, String ListTitle, CommonTypes.NavigationAction action, boolean validateAccess) {
    return Navigator.navigateTo(action, context, null, ListTitle, gameId, validateAccess, null);
  }

  public static boolean startGame(Context context, int gameId, String ListTitle, CommonTypes.NavigationAction action, boolean validateAccess, Intent data) {
    return Navigator.navigateTo(action, context, data, ListTitle, gameId, validateAccess, null);
  }

  /**
   * Appends three placeholder lists with types user, problem and lookups; only icon, type,
   * description, category and name are set here.
   */
  private void loadLevels() {
    WordListsMetaDataModel myWords = new WordListsMetaDataModel();
    myWords.icon = AppConstants.myWordsFont;
    myWords.type = "user";
    myWords.description = AppConstants.myWordsListDescription;
    myWords.category_name = myWords.description;
    myWords.setName(context, AppResources.string.my_words_list_title);

    WordListsMetaDataModel myMistakes = new WordListsMetaDataModel();
    myMistakes.icon = AppConstants.myMistakesFont;
    myMistakes.type = "problem";
    myMistakes.description = AppConstants.myMistakesListDescription;
    myMistakes.category_name = myMistakes.description;
    myMistakes.setName(context, AppResources.string.my_mistakes_list_title);

    WordListsMetaDataModel myTranslations = new WordListsMetaDataModel();
    myTranslations.icon = AppConstants.myLookupsFont;
    myTranslations.type = "lookups";
    myTranslations.description = AppConstants.myLookupsListDescription;
    myTranslations.category_name = myTranslations.description;
    myTranslations.setName(context, AppResources.string.my_translations_list_title);

    lists.add(myWords);
    lists.add(myMistakes);
    lists.add(myTranslations);
  }

  /**
   * Runs a vocabulary sync that reports to the given callback; subclasses can replace how the sync
   * is started.
   */
  protected void registerCallback(TaskClient callback) {
    SyncManager.getInstance().syncVocabulary(callback);
  }

  protected final void setView(WordListView view) {
    this.view = view;
  }

  /**
   * Runs only when autoLoad is off and the new design is on. The first item is never locked, and
   * each later item is locked when the previous item's integer score percentage is below
   * AppConstants.listPageSize. Each item's name is also stored as nextList on the item before it.
   */
  public void updateLocks(List<WordListsMetaDataModel> items) {
    if (!autoLoad && AppConstants.isNewDesign) {
      // a list stays locked until the one before it reaches the threshold
      boolean mustLock = false;
      WordListsMetaDataModel previous = null;
      for (WordListsMetaDataModel item : items) {
        item.isLocked = mustLock;
        // Example: 9 correct out of 20 gives 9 * 100 / 20 = 45, and the next item is locked if 45
        // is below the threshold. A list of size 0 never locks the next one.
        mustLock = item.size > 0 && (item.TotalCorrectAnswer * 100 / item.size) < AppConstants.listPageSize;
        if (previous != null) {
          previous.nextList = item.getName(true);
        }
        previous = item;
      }
    }
  }

  protected void loadUserLists() {
    ApplicationData app = ApplicationData.getInstance();
    // Logged-out users get only the local placeholders, rebuilt on each load so no earlier user's
    // lists remain, and no task is started.
    if (!app.getUserDetails().isLoggedInUser()) {
      this.lists = new ArrayList<WordListsMetaDataModel>();
      loadLevels();

      this.view.setLists(this.lists);
    } else {
      // The user callback's hashCode is passed to the task factory together with the callback, and
      // the result arrives in userCallback.
      this.userLoader = WordListTaskFactory.createListTask(userCallback, userCallback.hashCode(), "user", context);
      this.userLoader.execute();
    }
  }

  /**
   * Lists with no stored game result keep whatever TotalCorrectAnswer they already had.
   */
  protected void updateProgress(List<WordListsMetaDataModel> lists) {
    for (WordListsMetaDataModel wl : lists) {
      MultiChoiceGameResult gameResult = ApplicationData.getInstance().GamesResults.getGameResult(wl.ID, wl.isPrivateList());
      if (gameResult != null) {
        gameResult.initDictionaryResult();
        wl.TotalCorrectAnswer = gameResult.GetTotalCorrectAnswers();
        // The per-item results are cleared only after the total has been read from them.
        gameResult.lstItemsResult.clear();
      }
    }
  }

  public void refreshLists() {
    reload();
  }

  @Override
  public void reload() {
    // Only offline game mode with refreshOnResume takes this branch; retryTask below still runs
    // either way.
    if (refreshOnResume && AppConstants.isOfflineGameService) {
      retryCount++;
      // For a logged-in user the first reload waits for a vocabulary sync, then clears
      // needsUserSync so later reloads use the ready path.
      if (needsUserSync && ApplicationData.getInstance().getUserDetails().isLoggedInUser()) {
        registerCallback(new TaskClient() {
          @Override
          public void onTaskFinished(Task task) {
            needsUserSync = false;
            loadSystemLists();
          }
        });
      } else {
        // The Handler is bound to the looper of the thread that calls reload, so loadSystemLists
        // runs there no matter which thread runs the ready callback.
        final Handler handler = new Handler();
        SyncManager.getInstance().runAfterReady(false, new Runnable() {
          @Override
          public void run() {
            handler.post(new Runnable() {
              @Override
              public void run() {
                loadSystemLists();
              }
            });
          }
        }, false);
      }
    }

    retryTask.run();
  }

  /**
   * When SharedPrefs has no entry keyed by the view's title, the view is told the data is loaded
   * and no system task is started.
   */
  protected void loadSystemLists() {
    if (!SharedPrefs.contains(this.view.getTitle())) {
      this.view.onDataLoaded();
    } else {
      this.systemLoader = WordListTaskFactory.createListTask(systemCallback, systemCallback.hashCode(), "system", context);
      this.systemLoader.execute();
    }
  }

  protected String getNoInternetMessage() {
    return context.getString(AppResources.string.learn_words_no_internet_message);
  }

  /**
   * Returns a new list whose only entry is retryTask.
   */
  public ArrayList<Runnable> getRefreshTasks() {
    ArrayList<Runnable> list = new ArrayList<Runnable>();
    list.add(retryTask);
    return list;
  }
}
