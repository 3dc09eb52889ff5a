/*
 * Controls one word on a word list screen. It sets the item's favorite flag when built, reports
 * favorite presses and starts a server update for them, and opens the word's tab on a tile tap. It
 * also shortens long translations until the user expands them, telling the view the expand state.
 */
package com.weltevex.quizcontrollers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.UpdateWordToListTask;
import com.elmerel.common.observers.IPlaySoundView;
import com.elmerel.common.observers.IWordListView;
import com.weltevex.activities.QuizTabActivity;

import java.util.ArrayList;

public class WordListItemConroller extends QuizController {

	boolean isExpanded = false;
	
	protected IWordListView _WordListView;
	public QuizItemModel _wordListItemModel;
	
	public WordListItemConroller(IWordListView pWordListView, IPlaySoundView pPlaySoundView, 
			Context pContext, QuizItemModel	 pDictionaryQuizItemModel) {
		super(pPlaySoundView, pContext, pDictionaryQuizItemModel);
		_Context = pContext;
		_WordListView = pWordListView;
		_wordListItemModel = pDictionaryQuizItemModel;
		// Sets the flag on the caller's model object itself, using the base controller's
		// getIsFavorite.
		_wordListItemModel.isFavorite = getIsFavorite();
	}

	/**
	 * Reports the favorite click and starts the task that updates the word's
	 * 	favorite state in the user's list
	 */
	public void startFavoriteTask() {
		String sLabel;
		if(!_wordListItemModel.isFavorite) {
			sLabel = GoogleAnalyticsHelper.AnalyticsLabel.AddtoFavoriteClick +
			 _wordListItemModel.Title;
		}
		else
		{
			sLabel = GoogleAnalyticsHelper.AnalyticsLabel.RemoveFromFavoriteClick +
			_wordListItemModel.Title;
		}

		GoogleAnalyticsHelper.sendLabelEvent(sLabel);
		
		// Requests the opposite of the current flag but does not change the flag here, so the next
		// press sends the same request until setIsFavorite updates it.
		UpdateWordToListTask setFavoriteWordTask = new UpdateWordToListTask(_WordListView, 
				!(_wordListItemModel.isFavorite), _wordListItemModel.Title, 
				_wordListItemModel.MelingoID, "user", _Context);
		setFavoriteWordTask.StartTask();
	}
	
	public void setIsFavorite(boolean isFavorite) {
		_wordListItemModel.isFavorite = isFavorite;
	}
	
	public View.OnClickListener onTileClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.AnalyticsCategory.Quiz,
					GoogleAnalyticsHelper.AnalyticsAction.WordListAction,
					GoogleAnalyticsHelper.AnalyticsLabel.WordListTileClick);
			SharedPrefs.putInt("isTranslationVisible", 2);
			((QuizTabActivity)_Context).changeTab(1, _wordListItemModel.MelingoID, true);
		}
	};

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
	}
	
	@Override
	public String getTranslationText(boolean bGetCorrectAnswer) {
		// Only collapsible text with more than three translations is cut. For example, five
		// translations while collapsed give getTranslationTextFromIndex(0, 3) and show the expand
		// button. Three or fewer, or a correct-answer request, use the base text.
		if(!bGetCorrectAnswer && _quizItemModel.translationListSize() > 3) {
			String rtn;
			if(!isExpanded)
				rtn = _quizItemModel.getTranslationTextFromIndex(0,3);
			else
				rtn = _quizItemModel.getTranslationText();
	
			_WordListView.showExpandBtnWithValue(isExpanded);
			return rtn;
		}
		return super.getTranslationText(bGetCorrectAnswer);
	}
	
	public void onExpandBtnClick() {
		// Toggles first, then pushes the recomputed text, which also refreshes the expand button.
		isExpanded = !isExpanded;
		_WordListView.setTranslation(getTranslationText(false));
	}

	@Override
	public ArrayList<Runnable> reconnectRunnables() {
		return null;
	}
}
