/*
 * Presents the choose-level screen: four level buttons, each bound to one system list of that
 * level, and starting a quiz for the chosen one. loadLevels buckets systemLists by type into four
 * levels and fills levelLists. onLevelChosen stores the choice in SharedPrefs and runs a task to
 * load that list's items. listCallback then hands the items to the quiz tab and closes the
 * activity. The presenter acts as its own view through setView(this), and loadLevels must fill
 * levelLists before a level is chosen.
 */
package com.weltevex.quiz3;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.constants.CommonTypes.NavigationAction;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.Analytics;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.ListTypesLoader;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.WordListTaskFactory;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.weltevex.quiz2.WordListView;
import com.weltevex.resources.R;
import com.weltevex.views.ChooseLevelBtn;
import com.weltevex.views.LevelButtonsController;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseLevelPresenter extends WordListsPresenter implements WordListView, ChooseLevelBtn.ChooseLevelListener {

  LevelButtonsController buttons;
  /**
   * Indexed by level 0 to 3; each slot holds that level's last unlocked list, or null, as set by
   * loadLevels and read by onLevelChosen.
   */
  WordListsMetaDataModel[] levelLists = new WordListsMetaDataModel[4];

  public ChooseLevelPresenter(View rootView, Context context) {
    super(null, false, true, context, true);
    buttons = new LevelButtonsController(context, rootView, this);
    setView(this);
  }

  @Override
  public void clearLevels() {

  }

  protected TaskClient listCallback = new TaskClient() {

    @Override
    public void onTaskFinished(Task task) {
      // Stays -999 when the result is not a QuizListItemsModel, which sends control to the
      // empty-list toast.
      int resultSize = -999;
      QuizListItemsModel list = null;
      Object res = task.getResult();
      if (res instanceof QuizListItemsModel) {
        list = (QuizListItemsModel) res;
        WordListsPresenter.setTotalGameItems(list.ListsMetaData.ID, list.ListsMetaData.size, list.ListsMetaData);

        ApplicationData.getInstance().CurrentListItems = (QuizListItemsModel) res;
        resultSize = ((QuizListItemsModel) res).ListDictionaryItem != null ? ((QuizListItemsModel) res).ListDictionaryItem
            .size() : 0;

        // Only the list items just stored stay as current data; any earlier multi-choice items are
        // dropped.
        if (ApplicationData.getInstance().CurrentMultiChoiceItems != null)
          ApplicationData.getInstance().CurrentMultiChoiceItems = null;

      }
      if (resultSize > 0) {
        SharedPrefs.getString("levelChosen", "");

        buttons.showLoading();
        WordListsPresenter.startGame(context, list.ListsMetaData.ID, null, NavigationAction.QuizTabActivity, false, null);
      } else
        Toast.makeText(context, context.getString(R.string.list_empty_msg), Toast.LENGTH_SHORT).show();

      ((BaseDrawerActivity) context).finish();
    }
  };

  @Override
  public void onLevelChosen(ChooseLevelBtn btn) {
    String level = String.valueOf(btn.getLevel());
    SharedPrefs.putString("levelChosen", level);
    SharedPrefs.putBoolean("PREF_SHOW_CHOOSE_LEVEL_ACTIVITY", false);
    SharedPrefs.commit();

    Analytics.sendEvent(Analytics.ScreenNames.quiz, Analytics.ActionNames.levelSelection, "level=" + level
        + ",round=" + btn.getListTitle());


    // Requires parseIndex to map the level into 0..3, and loadLevels to have filled that slot with
    // a list, since listDef.ID is read next.
    int pos = ListTypesLoader.parseIndex(level, "system");
    WordListsMetaDataModel listDef = levelLists[pos];

    Task task = WordListTaskFactory.createWordListTask(listDef, listCallback, listDef.ID, false, context);
    task.execute();
  }

  @Override
  public void setLists(List<WordListsMetaDataModel> response) {

  }

  @Override
  protected void loadSystemLists() {
    // Results go to systemCallback, and the task id is that callback's hash code.
    systemLoader = WordListTaskFactory.createListTask(systemCallback, systemCallback.hashCode(), "", context);
    systemLoader.execute();
  }

  @Override
  public void loadLevels() {
    // An array of four lists, one per level, created reflectively because Java cannot create
    // generic arrays directly.
    ArrayList<WordListsMetaDataModel>[] temp = (ArrayList<WordListsMetaDataModel>[]) Array.newInstance(new ArrayList().getClass(), 4);

    temp[0] = new ArrayList<WordListsMetaDataModel>();
    temp[1] = new ArrayList<WordListsMetaDataModel>();
    temp[2] = new ArrayList<WordListsMetaDataModel>();
    temp[3] = new ArrayList<WordListsMetaDataModel>();

    // Quick-quiz lists are skipped; every other list's type must parse to an index from 0 to 3.
    for (WordListsMetaDataModel m : systemLists) {
      if (!m.isQuickQuizList()) {
        Log.d("choose level", String.valueOf(ListTypesLoader.parseIndex(m.type, "system")));
        temp[ListTypesLoader.parseIndex(m.type, "system")].add(m);
      }
    }
    for (ArrayList<WordListsMetaDataModel> t : temp) {
      Collections.sort(t);
      updateLocks(t);
    }
    // Walks each sorted bucket and keeps the last list before the first locked one. For example,
    // unlocked, unlocked, locked, unlocked yields the second list, and a bucket that is empty or
    // starts locked yields null.
    for (int i = 0; i < 4; i++) {
      WordListsMetaDataModel unlockedMax = null;
      for (WordListsMetaDataModel t : temp[i]) {
        if (t.isLocked)
          break;
        else
          unlockedMax = t;
      }
      levelLists[i] = unlockedMax;
      buttons.bindLevel(i, unlockedMax);
    }

    // The content is revealed 300 ms after the buttons are bound, through a Handler on the current
    // thread.
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        buttons.showContent();
      }
    }, 300);
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Override
  public void refreshLists() {
    // The buttons switch to loading before the base refresh begins.
    buttons.showLoading();
    super.refreshLists();
  }

  @Override
  public void onDataLoaded() {

  }
}
