/*
 * Fetches quiz details for a private word list by POSTing its item ids wrapped in a JSON object.
 * It reuses the parent task's flow but switches it to POST against another endpoint. It then fills
 * the caller's QuizListItemsModel with the parsed items and an id-to-index map, so the caller's
 * model is changed in place rather than replaced.
 */
package com.elmerel.common.modules;

import android.util.Log;
import android.util.SparseIntArray;

import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.HttpMethod;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.tabs.Utilities;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class PrivateQuizItemsTask extends GetLearnPublicTask {
	public PrivateQuizItemsTask(WordListsMetaDataModel listsMetaData,
			TaskClient callback, long id, boolean fromServer, List<Integer> items, QuizListItemsModel quizList) {
		
		super(listsMetaData, callback, id, fromServer);
		// Assigned after the super call, so these are the method and url in effect, whatever the
		// parent constructor assigned.
		method = HttpMethod.POST;
		url = AppConstants.mwGameServiceBaseUrl + "/GetLearnPrivate" ;
		melingoIds = items;
		quizItems = quizList;
	}
	
	private List<Integer> melingoIds;

	@Override
	public Object parseResponse(String JSONtStream){
		
		// The parser fills this map as it builds the list, and both are stored on the same model,
		// which the caller also holds.
		SparseIntArray indexMap = new SparseIntArray();
		List<QuizItemModel> quizItemsList = QuizItemModel.parseMWJsonToListOfQuizItems(JSONtStream, wordListMetaData.type, error, indexMap);
		quizItems.MelingoIdToIndexMap = indexMap;
		quizItems.ListDictionaryItem = quizItemsList;
		return quizItems;
	}
	
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		try {
			headers.add(new BasicNameValuePair("Accept", "application/json"));
			headers.add(new BasicNameValuePair("Content-type", "application/json"));
			body = buildPostEntity();
			// A slash is appended, so the request path ends in "/GetLearnPrivate/".
			request = new HttpRequest(url + "/", queryParams, headers, body);
		}
		catch (Exception e)
		{
			Log.e("[GetPrivateWordsDetailsTask][setServiceParams]", Utilities.getExceptionText(e));
			error = e;
		}
	}
	
	protected StringEntity buildPostEntity() throws UnsupportedEncodingException {
		String getMelingoIdsPostParam = new Gson().toJson(melingoIds);
		
		Log.d("getMelingoIdsPostParam", getMelingoIdsPostParam);
		
		// Wraps the ID output in an object. If gson.toJson(melingoIds) returns [5,9], the body is
		// {"ListMelingIds":[5,9]}.
		return new StringEntity("{\"ListMelingIds\":"+getMelingoIdsPostParam+"}");
	}
	
}
