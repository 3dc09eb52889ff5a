/*
 * Drives a multiple-choice quiz over one word list. It loads the question list through a task,
 * shuffles it, and walks it item by item while keeping a running score. Each load, reload or
 * restore ends in the shared _ClientTask callback, which stores the list in ApplicationData,
 * recomputes TotalItems and PointPerQuestion, and notifies MultiChoiceView. A network failure
 * registers reconnectRunnable, which repeats whichever of onLoad or reTakeMutliChoice last set it.
 * restoreState must run before onLoad so that onLoad takes the restore path and reuses
 * ApplicationData.CurrentMultiChoiceItems instead of fetching.
 */
package com.weltevex.quizcontrollers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.elmerel.common.dialogs.ErrorDialog;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.TaskFactory;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.ITask;
import com.elmerel.common.utilities.Utilities;
import com.weltevex.observers.IMultiChoiceManager;
import com.weltevex.views.MultiChoiceView;
import com.weltevex.wordgames.R;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceController extends WordListConroller implements IMultiChoiceManager
{


	private MultiChoiceView 	_MultiChoiceView;
	private int 				_Score = 0;
	/**
	 * A list with at least this many questions gives MAX_POINTS / MIN_QUESTION_FOR_POINTS per
	 * question; shorter lists split MAX_POINTS among their questions.
	 */
	private static final int 	MIN_QUESTION_FOR_POINTS = 10;
	private static final int 	MAX_POINTS 				= 100;
	private Runnable reconnectRunnable;
	public QuizListItemsModel ListMultiChoiceItemsModel;
	private static final int clientOnLoad = 111;
	private static final int clientOnReload = 222;
	private static final int clientOnRestore = 333;
	/**
	 * Set by restoreState and cleared by onLoad once the restore path has run.
	 */
	private boolean inRestoreState = false;
	public int PointPerQuestion;
	private ITask _GetQuizQuestionTask;
	/**
	 * Shared completion handler for load (clientOnLoad), reload (clientOnReload) and restore
	 * (clientOnRestore); the client ID picks the branch.
	 */
	private IClientTask _ClientTask = new IClientTask()
	{
		@Override
		public void onTaskFinish(int pClientID, ITask task)
		{
			// The restore path is called with a null task and never fetched anything, so it skips
			// the error checks.
			if (pClientID != clientOnRestore && _GetQuizQuestionTask.CheckTaskException())
			{
				if (_GetQuizQuestionTask.CheckNetworkException())
				{
					// Keeps the same runnable that reconnectRunnables() returns, so a later
					// reconnect repeats the failed load or reload.
					Utilities.addReconnectTask(reconnectRunnable);
					ErrorDialog.showNetworkErrorMessage(_Context, _Context.getString(R.string.quiz_no_internet_message));
					return;
				} else {
					showUnExpectedErrorDialog(_Context);
					return;
				}
			}
			
			if (pClientID != clientOnRestore) {
				Object ListQuizItemsModelResult = _GetQuizQuestionTask.GetTaskData();
				// If the task data is not a QuizListItemsModel, the previous list stays in place
				// and is shuffled again.
				if (ListQuizItemsModelResult instanceof QuizListItemsModel)
					ListMultiChoiceItemsModel = (QuizListItemsModel) ListQuizItemsModelResult;
				Utilities.FisherYatesShuffle(ListMultiChoiceItemsModel.ListDictionaryItem);
				// Stored globally so a restore or refreshListItems can later reuse this list
				// without a new fetch.
				ApplicationData.getInstance().CurrentMultiChoiceItems = ListMultiChoiceItemsModel;
			} else {
				ListMultiChoiceItemsModel = ApplicationData.getInstance().CurrentMultiChoiceItems;
			}
			TotalItems = (ListMultiChoiceItemsModel != null && ListMultiChoiceItemsModel.ListDictionaryItem != null) ? ListMultiChoiceItemsModel.ListDictionaryItem.size() : 0;
			// Must follow the TotalItems update, since the points depend on it.
			PointPerQuestion = calcPointPerQuestion();
			if (pClientID == clientOnLoad || pClientID == clientOnRestore) {
				_MultiChoiceView.onLoad();
				isLoadComplete = true;
				return;
			}
			if (pClientID == clientOnReload) {
				resetGame();
				refreshListItems();
				// Posted to the current thread's queue, so the view is told after this callback
				// has returned and the list has been reset.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						_MultiChoiceView.reTakeMutliChoiceComplete();
					}
				});
				return;
			}
		}
	};
	
	public MultiChoiceController(MultiChoiceView pMultiChoiceView, int pListId, Context pContext)
	{
		super(pListId, pContext, pMultiChoiceView);
		_MultiChoiceView = pMultiChoiceView;
		ListMultiChoiceItemsModel = null;
		isLoadComplete = false;
	}
	//SavedInstance
	public MultiChoiceController(MultiChoiceView pMultiChoiceView, int pListId, Context pContext, QuizListItemsModel pListMultiChoiceItemsModel, boolean isRestored)
	{
		super(pListId, pContext, pMultiChoiceView);
		_MultiChoiceView = pMultiChoiceView;
		ListMultiChoiceItemsModel = pListMultiChoiceItemsModel;
		// A restored list is already in its shuffled order, so shuffling it again would put saved
		// indexes on other questions.
		if (!isRestored)
			Utilities.FisherYatesShuffle(ListMultiChoiceItemsModel.ListDictionaryItem);
		isLoadComplete = true;
		TotalItems = getTotalItems();
		PointPerQuestion = calcPointPerQuestion();
	}
	
	/**
	 * Example: 4 questions give 100 / 4 = 25 points each, 3 give 33 and 20 give 100 / 10 = 10.
	 */
	@Override
	public int calcPointPerQuestion() {
		// an empty list gives no points instead of dividing by zero
		if (TotalItems <= 0)
			return 0;
		return TotalItems < MIN_QUESTION_FOR_POINTS ? MAX_POINTS / TotalItems : MAX_POINTS / MIN_QUESTION_FOR_POINTS; 
	}
	
	@Override
	public int getCurrenScore()
	{
		return _Score;
	}
	
	@Override
	public void MoveToNextItem(boolean pIsExpectedAnswer, int pNumberAtemptLeft, QuizItemModel pQuizItemModel) {
		if (_MultiChoiceView != null)
			_MultiChoiceView.MoveToNextItem(pQuizItemModel);
	}
	@Override
	public void clearQuizIndext()
	{
		_Score = 0;
		super.clearQuizIndext();
	}

	/**
	 * The first call returns index 0 without advancing; each later call advances first. Past the
	 * end it returns _emptyItemModel, and an empty list gives _emptyItemModel on the first call.
	 */
	public QuizItemModel getNextItemModel() 
	{
		QuizItemModel rtn;
		if (_isFirstItem && CurrentItemIndex < TotalItems) {
			_isFirstItem = false;
			rtn = ListMultiChoiceItemsModel.ListDictionaryItem.get(CurrentItemIndex);
		} else {
			CurrentItemIndex++;
			rtn = (CurrentItemIndex >= TotalItems ? _emptyItemModel : ListMultiChoiceItemsModel.ListDictionaryItem.get(CurrentItemIndex));
		}

		return rtn;
	}

	public QuizItemModel getPreviousItemModel() {
		CurrentItemIndex--;
		// Stepping back below index 0 yields _emptyItemModel.
		return (CurrentItemIndex < 0 ? _emptyItemModel : ListMultiChoiceItemsModel.ListDictionaryItem.get(CurrentItemIndex));
	}

	@Override
	public int getTotalItems() 
	{
		return ListMultiChoiceItemsModel.ListDictionaryItem.size();
	}

	@Override
	public int getCurrenItemIndex() 
	{
		return CurrentItemIndex;
	}

	@Override
	public List<QuizItemModel> getListItemsModel() {
		return ListMultiChoiceItemsModel.ListDictionaryItem;
	}

	@Override
	public void onLoad() 
	{
		// Points reconnects at this method so a network retry reloads the same way.
		reconnectRunnable = new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		};
		
		// A list given to the constructor or already loaded is only re-measured and shown, with no
		// fetch.
		if(isLoadComplete) {
			TotalItems = ListMultiChoiceItemsModel != null && ListMultiChoiceItemsModel.ListDictionaryItem != null 
					? ListMultiChoiceItemsModel.ListDictionaryItem.size() : 0;
			if (_MultiChoiceView != null)
				_MultiChoiceView.onLoad();
			return;
		} else {
			_GetQuizQuestionTask = TaskFactory.createPublicQuestionTask(ApplicationData.getInstance().CurrentListItems.ListsMetaData, _ClientTask, clientOnLoad, 
					ApplicationData.getInstance().CurrentListItems.isPrivateList, _Context);
			// After restoreState the task is created but not started; the callback runs at once
			// with the restore ID.
			if (!inRestoreState)
				_GetQuizQuestionTask.StartTask();
			else { 	
				_ClientTask.onTaskFinish(clientOnRestore, null);
				inRestoreState = false;
			}
		}
	}
	
	public void reTakeMutliChoice()	{
		reconnectRunnable = new Runnable() {
			@Override
			public void run() {
				reTakeMutliChoice();
			}
		};

		boolean isPrivateList;
		WordListsMetaDataModel ListsMetaDataModel;
		// Prefers the metadata of the list currently being played over the list chosen for
		// browsing.
		if (ApplicationData.getInstance().CurrentMultiChoiceItems != null) {
			isPrivateList = ApplicationData.getInstance().CurrentMultiChoiceItems.isPrivateList;
			ListsMetaDataModel = ApplicationData.getInstance().CurrentMultiChoiceItems.ListsMetaData;
		} else {
			isPrivateList = ApplicationData.getInstance().CurrentListItems.isPrivateList;
			ListsMetaDataModel = ApplicationData.getInstance().CurrentListItems.ListsMetaData;
		}

		// Nothing is fetched until a first load has finished.
		if (isLoadComplete) {
			_GetQuizQuestionTask = TaskFactory.createPublicQuestionTask(ListsMetaDataModel, _ClientTask, clientOnReload,
					isPrivateList, _Context);
			_GetQuizQuestionTask.StartTask();
		}
	}

	@Override
	public void calcScore(int points) {
		
		// On the last question, if every item is answered correctly, the score is set to
		// MAX_POINTS. Example: 3 questions at 33 points would add up to 99, but an all-correct
		// game ends at 100. Otherwise the points are added as usual.
		if (PointPerQuestion != 0 && CurrentItemIndex >= TotalItems - 1) {
			boolean allCorrectAnswer = true;
			for (QuizItemModel item : ListMultiChoiceItemsModel.ListDictionaryItem)
			{
				allCorrectAnswer &= item.ItemResult.IsExpected;
				if (!allCorrectAnswer)
					break;
			}
			_Score = allCorrectAnswer ? MAX_POINTS : (_Score + points);
		} else
			_Score += points;
	}
	@Override
	public boolean refreshListItems()
	{
		// Returns true when a stored list was reused; otherwise it starts a fetch, and the reload
		// callback delivers the list later.
		resetGame();
		boolean loaded = false;
		if (ApplicationData.getInstance().CurrentMultiChoiceItems != null) {
			ListMultiChoiceItemsModel = ApplicationData.getInstance().CurrentMultiChoiceItems;
			loaded = true;
		} else
			reTakeMutliChoice();
		return loaded;
	}
	
	private void resetGame() {
		_isFirstItem = true;
		CurrentItemIndex = 0; 
		_Score = 0;
	}

	public boolean onStop()
	{
		// Returns false when no task was ever created.
		boolean result = false;
		if (_GetQuizQuestionTask != null)
			result = _GetQuizQuestionTask.AbortTask();
		return result;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// These keys must match the ones read in restoreState.
		savedInstanceState.putInt("CurrentQusestionIndex",CurrentItemIndex);
		savedInstanceState.putInt("TotalScore",_Score);
	}
	
	@Override
	public void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		inRestoreState = true;
		CurrentItemIndex = savedInstanceState.getInt("CurrentQusestionIndex");
		_Score = savedInstanceState.getInt("TotalScore");
	}
	
	@Override
	public ArrayList<Runnable> reconnectRunnables() 
	{
		ArrayList<Runnable> runnables = super.reconnectRunnables();
		if (reconnectRunnable != null)
			runnables.add(reconnectRunnable);
		return runnables;
	}

	@Override
	public void setPlaying(boolean isPlaying) 
	{
		// Writes straight into the view's flag.
		_MultiChoiceView._IsPlaying = isPlaying;
	}

}
