/*
 * Fetches one word list from the MW service in place of the default endpoint, reusing the parent's
 * fields and completion handling and changing only the request URL and how the JSON reply is
 * parsed.
 */
package com.elmerel.common.modules;

import android.util.SparseIntArray;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IClientTask;

import java.util.List;

/**
 * Get request for word list from MW platform
 */
public class GetWordsListByIdMWTask extends GetWordsListByIdTask {
	
	public GetWordsListByIdMWTask(WordListsMetaDataModel pListsMetaData,
			IClientTask pClientTask, int pClientID, boolean pIsPrivateList) {
		super(pListsMetaData, pClientTask, pClientID, pIsPrivateList);
		
		// Overwrites the URL the parent constructor just set, e.g. list ID 42 gives
		// BASE_MW_URL_SERVICE + "/GetLearnPublic/42".
		URL_SERVICE = ConstsCommon.BASE_MW_URL_SERVICE + "/GetLearnPublic/" + String.valueOf(_ListsMetaData.ID);
	}
	
	 @Override
     public Object ParseServiceResponse(String data) {
		 // Starts empty and is handed to both the parser and the model, so both work on the same
		 // map.
		 SparseIntArray melingoIdToIndexMap = new SparseIntArray();
	     List<QuizItemModel> lstQuizItems = QuizItemModel.parseMWJsonToListOfQuizItems(data, _ListsMetaData.type, _TaskException,melingoIdToIndexMap );
	     QuizListItemsModel = new QuizListItemsModel(_ListsMetaData.ID, lstQuizItems, _ListsMetaData,melingoIdToIndexMap);
	     // The parser is never given the private flag, so it is copied onto the model afterwards.
	     QuizListItemsModel.isPrivateList = _IsPrivateList;
	     return QuizListItemsModel;
      }
}
