/*
 * Loads a public list's quiz by POSTing to an endpoint that carries the list ID in its path. The
 * body is built from the player's stored result for that list. The parent result-saving task
 * supplies the request flow; this subclass changes only the method, URL, body and parsing.
 * parseResponse wraps the parsed items in a new QuizListItemsModel whose isPrivateList comes from
 * fromServer.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.HttpMethod;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class PublicQuizTask extends SaveMultiChoiceResultTask {
	public PublicQuizTask(WordListsMetaDataModel listsMetaData,
			TaskClient callback, long id,
			boolean fromServer) {
		super(listsMetaData, callback, id, fromServer);
		method = HttpMethod.POST;
		// For list ID 42 the URL ends in /GetQuizPublic/42.
		url = AppConstants.mwGameServiceBaseUrl + "/GetQuizPublic/" + String.valueOf(wordListMetaData.ID);
	}

	@Override
	public Object parseResponse(String JSONtStream) {
		List<QuizItemModel> quizItemsList = QuizItemModel.parseMWJsonToListOfQuizItems(JSONtStream, wordListMetaData.type, error, null);
		quizItems = new QuizListItemsModel(
				wordListMetaData.ID, quizItemsList,
				wordListMetaData, null);
		quizItems.isPrivateList = fromServer;
		return quizItems;
	}
	
	@Override
	protected StringEntity buildRequestEntity() throws UnsupportedEncodingException {
		StringEntity result = null;
		
		MultiChoiceGameResult  multiChoiceGameResult = ApplicationData.getInstance().GamesResults.getGameResultForList(wordListMetaData);
		// With no stored result, the body is a ResultData with only gameId set. With one,
		// collectCorrectResults fills the inherited resultData, and only its correctItems list is
		// serialized and sent.
		if(multiChoiceGameResult == null)
		{
		            
		      SaveMultiChoiceResultTask.ResultData lastResultData = new SaveMultiChoiceResultTask.ResultData();
		      lastResultData.gameId = wordListMetaData.ID;
		            
		      Gson gson = new Gson();
		      String getLastMultiChoiceResultPostParam = gson.toJson(lastResultData);
		            
		      result = new StringEntity(getLastMultiChoiceResultPostParam);
		}
		else
		{
		      collectCorrectResults(multiChoiceGameResult);
		            
		      Gson gson = new Gson();
		      String getLastMultiChoiceResultPostParam = gson.toJson(resultData.correctItems);
		            
		      Log.d("getLastMultiChoiceResult", getLastMultiChoiceResultPostParam);
		            
		      result = new StringEntity(getLastMultiChoiceResultPostParam);
		}
		return result;
	}
	
}
