/*
 * Fetches the word ids of a list and then hands them to a GetQuizPrivateTask that loads the quiz
 * items into a fresh model. When ids are given up front, the fetch is skipped. The second task
 * gets this task's client, so the client hears from it directly. hasError and isNoInternetError
 * report the state of both tasks.
 */
package com.elmerel.common.modules;

import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;

import java.util.List;

public class WordListItemsTask extends SaveMultiChoiceResultTask {

	public WordListItemsTask(WordListsMetaDataModel metaDataIn, 
			TaskClient callback, int mode, boolean fromServer, List<Integer> items) {
		super(metaDataIn, callback, mode, fromServer);
		url = AppConstants.drupalBaseUrl + "/restws/wordlist-new/" + String.valueOf(wordListMetaData.ID);
		this.items = items;
	}
	
	protected List<Integer> items;

	@Override
	public Object parseResponse(String result){
		items = QuizItemParser.parseWordIds(result, wordListMetaData, error);
		return items;
	}
	
	@Override
	public void onResult(Object result) {
		// When handleError returns true, the client is told right away and no items are loaded;
		// otherwise the parsed ids go to the second task.
		if (handleError(result)) {
			if (callback != null)
				callback.onTaskFinished(this);
		} else
			startFallback();
	}
	
	@Override
	public void execute() {
		if (items == null)
			super.execute();
		else {
			startFallback();
		}
	}
	
	@Override 
	public boolean hasError() {
		return error != null || (fallbackTask != null && fallbackTask.hasError());
	}
	
	// loads the quiz items for the fetched ids
	private GetQuizPrivateTask fallbackTask;
	void startFallback() {
		quizItems = new QuizListItemsModel(
				wordListMetaData.ID, wordListMetaData, null);
		quizItems.isPrivateList = fromServer;					
		fallbackTask = new GetQuizPrivateTask(wordListMetaData, callback, getId(), items, fromServer, quizItems);
		fallbackTask.execute();		
	}
	
	@Override
	public boolean isNoInternetError(){
		return super.isNoInternetError() || 
				(fallbackTask != null && fallbackTask.isNoInternetError());
	};
}
