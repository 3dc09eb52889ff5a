/*
 * Builds the question set for a quiz session without the network. doInBackground first tries the
 * list already held in ApplicationData.CurrentListItems and otherwise falls back to the parent's
 * loading; ParseResponse applies the same selection to what the parent parsed. Either way
 * OfflineQuiz.GetSessionQuestions picks the session items from the full list and the last game
 * result for this list ID. The outcome is kept in _QuizListFilteredItems, which GetTaskData
 * returns.
 */
package com.elmerel.common.modules;

import com.elmerel.common.models.AssetTaskParams;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IClientTask;

public class GetQuizQuestionOfflineTask extends GetWordListByIdOfflineTask {

	public QuizListItemsModel _QuizListFilteredItems;
	private int _WordListID;

	public GetQuizQuestionOfflineTask(
			AssetTaskParams<QuizListItemsModel> params,
			IClientTask pClientCallBack, int pClientId, boolean pIsPrivateList,
			WordListsMetaDataModel pListsMetaData) {
		super(params, pClientCallBack, pClientId, pIsPrivateList, pListsMetaData);

		this._WordListID = pListsMetaData.ID;
	}

	@Override
	protected Object doInBackground(AssetTaskParams<QuizListItemsModel>... arg0) {

		_QuizListFilteredItems = getQuizListFromAppData();

		// null here means the in-memory list was missing, empty or belongs to another list ID.
		if (_QuizListFilteredItems == null) {
			_QuizListFilteredItems = (QuizListItemsModel) super
					.doInBackground(arg0);
		}

		return _QuizListFilteredItems;
	}

	// Builds the session questions from the list already loaded in memory, if it is the requested one
	private QuizListItemsModel getQuizListFromAppData() {

		QuizListItemsModel rRefQuizListFilteredItems = null;

		QuizListItemsModel _RefQuizListFilteredItems = ApplicationData
				.getInstance().CurrentListItems;

		if (_RefQuizListFilteredItems != null
				&& _RefQuizListFilteredItems.ListDictionaryItem != null
				&& _RefQuizListFilteredItems.ListDictionaryItem.size() > 0
				&& _RefQuizListFilteredItems.ListsMetaData.ID == _WordListID) {

			// The session items are assigned to the object returned by
			// cloneWithoutListDictionaryItem, not to CurrentListItems, whose full item list stays
			// in place and is passed below as the source.
			_RefQuizListFilteredItems = ApplicationData.getInstance().CurrentListItems
					.cloneWithoutListDictionaryItem();

			_RefQuizListFilteredItems.ListDictionaryItem = OfflineQuiz
					.GetSessionQuestions(
                            ApplicationData.getInstance().CurrentListItems.ListDictionaryItem,
							ApplicationData.getInstance().DicMultiChoiceGamesResult
									.get(_WordListID));

			rRefQuizListFilteredItems = _RefQuizListFilteredItems;
		}

		return rRefQuizListFilteredItems;
	}

	@Override
	public Object GetTaskData() {
		return _QuizListFilteredItems;
	}

	@Override
	public Object ParseResponse(String requestResult) {

		super.ParseResponse(requestResult);

		// Depends on the call above having set _QuizListItemModel; the full list there is left
		// untouched and a trimmed copy is returned.
		_QuizListFilteredItems = _QuizListItemModel.cloneWithoutListDictionaryItem();

		_QuizListFilteredItems.ListDictionaryItem = OfflineQuiz
				.GetSessionQuestions(_QuizListItemModel.ListDictionaryItem,
						ApplicationData.getInstance().DicMultiChoiceGamesResult
								.get(_WordListID));

		return _QuizListFilteredItems;
	}
}
