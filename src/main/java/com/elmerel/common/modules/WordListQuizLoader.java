/*
 * Fetches one word list's quiz items with a GET on a REST path ending in the list's ID, and parses
 * the JSON into a QuizListItemsModel. onResult stores that model and then notifies the callback.
 * hasError and getResult read only the stored field, so both reflect what onResult kept.
 */
package com.elmerel.common.modules;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;

public class WordListQuizLoader extends BaseFetchTask implements Task {
	public QuizListItemsModel quizItems;
	protected WordListsMetaDataModel wordListMetaData;
	protected boolean fromServer;

	public WordListQuizLoader(WordListsMetaDataModel wordListMetaData, TaskClient callback, long activityID, boolean fromServer) {
		super(CommonTypes.HttpMethod.GET, activityID,callback);
		this.wordListMetaData = wordListMetaData;
		this.fromServer = fromServer;
		url = AppConstants.drupalBaseUrl + "/restws/wordlist-new/" + String.valueOf(this.wordListMetaData.ID);
	}

	@Override
	public Object parseResponse(String jsonString) {	
		// The metadata and the fromServer flag are passed through to the model, with null as the
		// last argument.
		return new QuizListItemsModel(jsonString, wordListMetaData, fromServer, null);
	}

	@Override
	public void onResult(Object result) {
		// handleError runs first. If result isn't a model, quizItems keeps its old value, null for
		// a fresh loader, and hasError then returns true.
		handleError(result);
		if (result instanceof QuizListItemsModel)
			quizItems = (QuizListItemsModel) result;
		if (callback != null)
			callback.onTaskFinished(this);
	}

	@Override
	public boolean hasError() {
		boolean hasError = super.hasError();
		boolean resultNull = (quizItems == null);
		return (resultNull || hasError);
	}

	@Override
	public Object getResult() {
		return quizItems;
	}

}
