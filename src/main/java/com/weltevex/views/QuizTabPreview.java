/*
 * Preview panel on the quiz tab screen, with three buttons that jump to the word-list, flashcard
 * or quiz tab and a checkbox that hides the tab preview. onLoad attaches all listeners, so nothing
 * responds before it runs. The other lifecycle methods do nothing, and reconnectRunnables returns
 * null.
 */
package com.weltevex.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.weltevex.activities.QuizTabActivity;
import com.weltevex.observers.IScreenLifecycle;
import com.weltevex.wordgames.R;

import java.util.ArrayList;

public class QuizTabPreview implements IScreenLifecycle {

	private RelativeLayout quizTabPreviewContainer;

	private Button btnPreviewWordList;
	private Button btnPreviewFlashCard;
	private Button btnPreviewQuiz;

	private CheckBox chkHidePreview;

	private Context _Context;

	public QuizTabPreview(RelativeLayout pQuizTabPreviewContainer, Context pContext) {
		quizTabPreviewContainer = pQuizTabPreviewContainer;
		btnPreviewWordList = (Button) quizTabPreviewContainer.findViewById(R.id.btnPreviewWordList);
		btnPreviewFlashCard = (Button) quizTabPreviewContainer.findViewById(R.id.btnPreviewFlashCard);
		btnPreviewQuiz = (Button) quizTabPreviewContainer.findViewById(R.id.btnPreviewQuiz);
		chkHidePreview = (CheckBox) quizTabPreviewContainer.findViewById(R.id.chkHidePreview);
		_Context = pContext;
	}

	private View.OnClickListener onButtonPreviewClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Defaults to tab 0 and the word-list label, so any view other than the flashcard or
			// quiz button selects the word-list tab.
			int tabIndex = 0;
			String gaLabel = GoogleAnalyticsHelper.AnalyticsLabel.TabListWordClick;
			if (v.equals(btnPreviewFlashCard)) {
				tabIndex = 1;
				gaLabel = GoogleAnalyticsHelper.AnalyticsLabel.TabFlashcardClick;
			}
			else if (v.equals(btnPreviewQuiz)) {
				tabIndex = 2;
				gaLabel = GoogleAnalyticsHelper.AnalyticsLabel.TabMultiChoiceClick;
			}
			GoogleAnalyticsHelper.sendLabelEvent(gaLabel);
			((QuizTabActivity) _Context).changeTab(tabIndex);
			((QuizTabActivity) _Context).showTabs();
		}
	};

	private CompoundButton.OnCheckedChangeListener onHidePreview = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Stores the opposite of the checkbox, so checking it saves isTabsVisible as false.
			// The event value is 0 when the box is checked and 1 when it is cleared.
			SharedPrefs.putBoolean("isTabsVisible", !isChecked);
			GoogleAnalyticsHelper.sendLabelEvent(GoogleAnalyticsHelper.AnalyticsLabel.CheckBoxShowHideTabPreview, isChecked ? 0 : 1);
		}
	};

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onLoad() {
		btnPreviewWordList.setOnClickListener(onButtonPreviewClick);
		btnPreviewFlashCard.setOnClickListener(onButtonPreviewClick);
		btnPreviewQuiz.setOnClickListener(onButtonPreviewClick);
		chkHidePreview.setOnCheckedChangeListener(onHidePreview);
		// Sets the static analytics action to the tab-preview value.
		GoogleAnalyticsHelper.GAAction = GoogleAnalyticsHelper.AnalyticsAction.QuizTabPreview;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

	}

	@Override
	public void restoreState(Bundle savedInstanceState) {

	}

	@Override
	public ArrayList<Runnable> reconnectRunnables() {
		return null;
	}
}
