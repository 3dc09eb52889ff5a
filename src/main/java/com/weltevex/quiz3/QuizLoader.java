/*
 * Loads the system "quiz" list only when preferences contain a key equal to the view's title;
 * otherwise the view is told at once that data is loaded. It also supplies its own text for the
 * no-internet message.
 */
package com.weltevex.quiz3;

import android.content.Context;

import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.WordListTaskFactory;
import com.weltevex.quiz2.WordListView;
import com.weltevex.res.R;

public class QuizLoader extends WordListsPresenter {

    public QuizLoader(WordListView presenter, Context context, boolean useCache) {
        super(presenter, false, true, context, useCache);
    }

    @Override
    protected void loadSystemLists() {
        // The preference key is the view's title, so each titled view has its own check.
        if (!SharedPrefs.contains(view.getTitle())) {
            view.onDataLoaded();
        } else {

            systemLoader = WordListTaskFactory.createListTask(systemCallback, systemCallback.hashCode(), "quiz", context);
            systemLoader.execute();
        }
    }

    @Override
    protected String getNoInternetMessage() {
        return context.getString(R.string.quiz_no_internet_message);
    }

}
