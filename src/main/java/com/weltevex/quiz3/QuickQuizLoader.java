/*
 * Loads the word list for the quick quiz category saved in preferences, with syncQuickQuiz as the
 * sync step that gets the callback. If no category is saved, the view is told data is loaded
 * without starting a task. Otherwise the saved index is turned into a level name from the grammar
 * list types, and a list task for that level is started with systemCallback.
 */
package com.weltevex.quiz3;

import android.content.Context;

import com.elmerel.common.config.TaskClient;
import com.elmerel.common.models.ListTypeModel;
import com.elmerel.common.modules.ListTypesLoader;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.SyncManager;
import com.elmerel.common.modules.WordListTaskFactory;
import com.weltevex.quiz2.WordListView;

public class QuickQuizLoader extends WordListsPresenter {

	public QuickQuizLoader(WordListView presenter, Context context, boolean useCache) {
		super(presenter, false, true, context, useCache);
	}

	@Override
	protected void registerCallback(TaskClient callback) {
		SyncManager.getInstance().syncQuickQuiz(callback);
	}

	@Override
	protected void loadSystemLists() {

		if(!SharedPrefs.contains("PREF_QUICK_QUIZ_CATEGORY_NEW_VERSION")) {
			view.onDataLoaded();
		}
		else {
			int selectedQuiz = SharedPrefs.getInt("PREF_QUICK_QUIZ_CATEGORY_NEW_VERSION", 0);
			ListTypeModel quizTypeModel = (ListTypeModel) ListTypesLoader.getListTypes().get("grammar");
			String selectedLevel = quizTypeModel.ListType[selectedQuiz];				
			// The callback's hashCode is passed as the task's id, and the task is kept in
			// systemLoader.
			systemLoader = WordListTaskFactory.createListTask(systemCallback, systemCallback.hashCode(), selectedLevel, context);
			systemLoader.execute();
		}
	}		
}
