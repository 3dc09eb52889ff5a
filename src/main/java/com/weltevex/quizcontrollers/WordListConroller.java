/*
 * Holds the item count of the word list stored in the shared application data, and a position
 * within it, and passes the load notification on to a screen. The constructor records its
 * arguments and resets the position before reading the shared list once. refreshListItems can be
 * called again to pick up a newer list.
 */
package com.weltevex.quizcontrollers;

import android.content.Context;
import android.os.Bundle;

import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.observers.ITask;
import com.weltevex.observers.IScreenLifecycle;

import java.util.ArrayList;

public class WordListConroller extends BaseController implements IScreenLifecycle {
	
	public int TotalItems;
	/**
	 * The current item index 
	 */
	protected int CurrentItemIndex;
	
	protected int _ListId;
	public boolean isLoadComplete = false;
	protected ITask _WordsListTask;
	protected boolean _isFirstItem;
	private IScreenLifecycle _WordListView = null;
	public Context _Context;
	public QuizListItemsModel ListQuizItemsModel;
	QuizItemModel _emptyItemModel;
		

	public boolean refreshListItems() {
		ListQuizItemsModel = ApplicationData.getInstance().CurrentListItems;
		isLoadComplete = true;
		// The count is zero when either the list model or its item list is null, so callers can
		// use the count without null checks.
		TotalItems = ListQuizItemsModel != null && ListQuizItemsModel.ListDictionaryItem != null ? ListQuizItemsModel.ListDictionaryItem.size() : 0;
		
		return true;
	}
	
	private void initController(int pListId, Context pContext, IScreenLifecycle pWordListView) {
		_emptyItemModel = new QuizItemModel();
		_emptyItemModel.MelingoID = -999;
		CurrentItemIndex = 0;
		_isFirstItem = true;
		_ListId = pListId;
		_Context = pContext;
		_WordListView = pWordListView;
	}
		
	public WordListConroller(int pListId, Context pContext, IScreenLifecycle pWordListView) {
		initController(pListId, pContext, pWordListView);
		refreshListItems();
	}	
	
	public void onTaskFinish(int pClientID) {
	}
	
	@Override
	public void onResume() {
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		
	}

	@Override
	public void onPause() {
		
	}
	
	@Override
	public void onLoad() {
		isLoadComplete = true;
		// The screen is optional; without one only the load flag is set.
		if(_WordListView != null) {
			_WordListView.onLoad();
		}
	}

	@Override
	public ArrayList<Runnable> reconnectRunnables() {
		return new ArrayList<Runnable>();
	}
	
	/**
	 * Puts the position back to the same start state the constructor sets.
	 */
	public void clearQuizIndext() {
		CurrentItemIndex = 0;
		_isFirstItem = true;
	}

}
