/*
 * Quiz variant of the word-lists view: it passes fixed flags to the base class. Its onLoad targets
 * the multiple-choice activity and loads lists through a QuizListsMetaDataController, and it
 * supplies a quiz-specific no-internet message.
 */
package com.weltevex.views;

import android.content.Context;
import android.widget.ProgressBar;

import com.elmerel.common.consts.EnumCommon;
import com.weltevex.quizcontrollers.QuizListsMetaDataController;
import com.weltevex.wordgames.R;

public class QuizListsMetaDataView extends WordListsMetaDataView {

	public QuizListsMetaDataView(Context pContext, ProgressBar _ProgressBarWordLists) {
		super(pContext, _ProgressBarWordLists, false, true, true);
	}

	@Override
	public void onLoad() {
		_ActivityToStart = EnumCommon.Activities.MultiChoiceActivity;
		_WordListsMetaDataController = new QuizListsMetaDataController(this, _Context);
		_WordListsMetaDataController.onLoad();
	}

	@Override
	protected String wordListTaskNoInternetMsg() {
		return _Context.getString(R.string.quiz_no_internet_message);
	}
}
