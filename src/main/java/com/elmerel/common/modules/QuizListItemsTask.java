/*
 * Produces the question set for one quiz session from a word list. It uses the list already held
 * in ApplicationData when that list matches, and otherwise loads it through the parent offline
 * task. In both cases the full item list stays in the source model. A copy without items receives
 * the subset that QuizItemMerger picks using the list's stored game result, and getResult returns
 * that copy.
 */
package com.elmerel.common.modules;

import android.util.SparseIntArray;

import com.elmerel.common.models.AssetTaskParams;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.config.TaskClient;

import java.util.List;

public class QuizListItemsTask extends GetWordListByIdOfflineTask {

	public QuizListItemsModel result;
	private int listId2;

	public QuizListItemsTask(AssetTaskParams<QuizListItemsModel> params,
			TaskClient callBack, int startTime, boolean syncLoaded, WordListsMetaDataModel listMeta) {
		super(params, callBack, startTime, syncLoaded, listMeta);
		this.listId2 = listMeta.ID;
	}
	
	private QuizListItemsModel loadCachedList() {
		QuizListItemsModel cachedList = ApplicationData.getInstance().CurrentListItems;
		
		// The cached list is used only when it has items and belongs to the same list ID; anything
		// else yields null, and loadAsset falls back to the parent.
		if (cachedList != null && cachedList.ListDictionaryItem != null && cachedList.ListDictionaryItem.size() > 0 
				  && cachedList.ListsMetaData.ID == listId2) {
			cachedList = ApplicationData.getInstance().CurrentListItems.cloneWithoutListDictionaryItem();
			cachedList.ListDictionaryItem = QuizItemMerger.getSessionQuestions(
					ApplicationData.getInstance().CurrentListItems.ListDictionaryItem,
					ApplicationData.getInstance().GamesResults.getGameResult(listId2, false),
					!cachedList.ListsMetaData.isQuickQuizList());
		} else
			cachedList = null;
		
		return cachedList;
	}
	
	@Override
	public Object parseResponse(String JSONtStream) {
		if (!wordList.isQuickQuizList())
			super.parseResponse(JSONtStream);
		else {
			SparseIntArray indexMap = new SparseIntArray();	
			List<QuizItemModel> quizItemsList = QuizItemModel.parseMWQuickQuizJsonToListOfQuizItems(JSONtStream, wordList.type, taskException, indexMap);
			quizList = new QuizListItemsModel( 
					wordListId, quizItemsList,
					wordList, indexMap);
		}
		
		// Quick quiz lists are parsed with their own parser and an index map; other lists are left
		// in quizList by the parent. Cloning keeps the full list intact while the result holds
		// only the session questions.
		result = quizList.cloneWithoutListDictionaryItem();
		result.ListDictionaryItem = QuizItemMerger.getSessionQuestions(
				quizList.ListDictionaryItem, 
				ApplicationData.getInstance().GamesResults.getGameResult(listId2, false),
				!quizList.ListsMetaData.isQuickQuizList());
		
		return result;
	}
	
	@Override
	protected Object loadAsset(AssetTaskParams<QuizListItemsModel>... params) {
		result = loadCachedList();
		if (result == null)
			result = (QuizListItemsModel) super.loadAsset(params);
		return result;
	}
	
	@Override
	public Object getResult() {
		return result;
	}
}
