/*
 * Loads the learning items of a public word list from the game service by its numeric ID. It wraps
 * the parsed items, together with the position indices the parser records, into a
 * QuizListItemsModel.
 */
package com.elmerel.common.modules;

import android.util.SparseIntArray;

import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;

import java.util.List;

public class GetLearnPublicTask  extends WordListQuizLoader
{

	public GetLearnPublicTask(WordListsMetaDataModel wordListsMetaData, TaskClient cb, long timeout, boolean isFavoSearch)
	{
		super(wordListsMetaData, cb, timeout, isFavoSearch);
		
		this.url = AppConstants.mwGameServiceBaseUrl + "/GetLearnPublic/" + String.valueOf(wordListMetaData.ID);
		
	}

	@Override
	public Object parseResponse(String response) {
				
		SparseIntArray indeces = new SparseIntArray();
		// indeces starts empty and is passed for the parser to fill; the same map then goes into
		// the model.
		List<QuizItemModel> quizItemsList = QuizItemModel.parseMWJsonToListOfQuizItems(response, wordListMetaData.type, error, indeces);

		quizItems = new QuizListItemsModel(wordListMetaData.ID, quizItemsList, wordListMetaData, indeces);
		
		quizItems.isPrivateList = fromServer;
		return quizItems;
	}
}
