/*
 * Sends the quiz item ids as a JSON POST to the anonymous quiz endpoint, parses the reply into
 * quiz items of the list's type and attaches them to a QuizListItemsModel built around the given
 * metadata. prepareRequest builds the body and parseResponse fills the model. onResult records any
 * error before telling the client, which reads the model through getResult.
 */
package com.elmerel.common.modules;

import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes.HttpMethod;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.google.gson.Gson;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * POSTs item IDs for an anonymous quiz. Unlike PrivateQuizItemsTask, the body is the bare output
 * of gson.toJson(ids), not a wrapping object.
 */
public class AnonymousQuizTask extends BaseFetchTask {
	
	protected List<Integer> ids;
	QuizListItemsModel quizItems;

	public AnonymousQuizTask(long id, TaskClient callback, List<Integer> ids, WordListsMetaDataModel model) {
		super(HttpMethod.POST, id, callback);
		url = AppConstants.mwGameServiceBaseUrl + "/GetQuizAnonymous/" ;
		this.ids = ids;
		
		// wraps the given model so the parsed quiz items can be attached to it
		quizItems = new QuizListItemsModel(model.ID, model, null); 
	}

	@Override
	public Object parseResponse(String JSONtStream){		
		List<QuizItemModel> quizItemsList = QuizItemModel.parseMWJsonToListOfQuizItems(JSONtStream, quizItems.ListsMetaData.type, error, null);
		quizItems.ListDictionaryItem = quizItemsList;
		return quizItems;
	}
	
	@Override 
	public void onResult(Object result) {
		handleError(result);
		// The client is told in every case, errors included, so it has to check hasError itself.
		if(callback != null) callback.onTaskFinished(this);
	}
	
	@Override
	public Object getResult() {
		// The same model is returned before and after parsing; until parseResponse runs, its item
		// list is not set here.
		return quizItems;
	}
	
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		
		// A failure while building the request is stored in error instead of being thrown; e.g.
		// ids 3 and 7 give the body [3,7].
		try {
			headers.add(new BasicNameValuePair("Accept", "application/json"));
			headers.add(new BasicNameValuePair("Content-type", "application/json"));
			String getMelingoIdsPostParam = new Gson().toJson(ids);
			body = new StringEntity(getMelingoIdsPostParam);
			request = new HttpRequest(url, queryParams, headers, body);
		}
		catch (Exception e)
		{
			error = e;
		}
	}

}
