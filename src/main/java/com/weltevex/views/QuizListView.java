/*
 * Lists quiz word lists. Loading goes through a QuizLoader, entries open the multiple-choice
 * activity, and a quiz-specific message is supplied for when there is no internet.
 */
package com.weltevex.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elmerel.common.constants.CommonTypes.NavigationAction;
import com.weltevex.quiz3.QuizLoader;
import com.weltevex.res.R;

public class QuizListView extends WordListMetaDataView {
	public QuizListView(Context context, ViewGroup root, ProgressBar progress) {
		super(context, root, progress, false, true, true);
	}

	@Override
	public void loadLists(boolean fromCache) {
		activityType = NavigationAction.MultiChoiceActivity;
		// The loader receives the negation of fromCache, and reload starts loading at once.
		loader = new QuizLoader(this, context, !fromCache);
		loader.reload();
	}

	@Override
	public String getTitle() {
		return "QuizLevelChosen";
	}

	@Override
	protected String getCategoryType() {
		return "quiz";
	}
	
	@Override
	protected String getNoInternetMessage() {
		return context.getString(R.string.quiz_no_internet_message);
	}
	
}
