/*
 * Loads a word list's quiz in two steps. The word ids come from the list URL or from the caller,
 * and a PrivateQuizItemsTask then fetches the items for those ids into a fresh QuizListItemsModel.
 * The helper reports back to this task, which forwards the call to its own client as itself, so
 * the client sees only this task. Errors and connection state combine both steps.
 */
package com.elmerel.common.modules;

import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;

import java.util.List;

public class WordListQuizTask extends WordListQuizLoader implements TaskClient {
	
	private PrivateQuizItemsTask helperTask;
	boolean forcePrivate;

	public WordListQuizTask(WordListsMetaDataModel metaDataIn, 
			TaskClient callback, int mode, boolean fromServer, List<Integer> items) {
		this(metaDataIn, callback, mode, fromServer, false, items);
	}
	
	public WordListQuizTask(WordListsMetaDataModel metaDataIn, 
			TaskClient callback, int mode, boolean fromServer, boolean forcePrivate, List<Integer> items) {
		super(metaDataIn, callback, mode, fromServer);
		url = AppConstants.drupalBaseUrl + "/restws/wordlist-new/" + String.valueOf(wordListMetaData.ID);		
		this.forcePrivate = forcePrivate;
		this.items = items;
	}
	
	public List<Integer> items;

	@Override
	public Object parseResponse(String result){
		items = QuizItemParser.parseWordIds(result, wordListMetaData, error);
		return items;
	}
	@Override
	public void onTaskFinished(Task task) {
		if(callback != null)
			callback.onTaskFinished(this);
	}
	
	@Override
	public void onResult(Object result) {
		// With forcePrivate set, the client is told after the ids alone and the helper is never
		// started.
		if (handleError(result) || forcePrivate) {
			if(callback != null)
				callback.onTaskFinished(this);
		} else
			startPrivateFetch();
	}
	
	@Override
	public boolean cancel() {
		Boolean result = super.cancel();
		if(helperTask != null)
			result = helperTask.cancel() & result;
		return result;
	}
	
	void startPrivateFetch() {
		quizItems = new QuizListItemsModel(
		wordListMetaData.ID, wordListMetaData, null);
		quizItems.isPrivateList = fromServer;
		helperTask = new PrivateQuizItemsTask(wordListMetaData, this, getId(), fromServer, items, quizItems);
		helperTask.execute();
	}
	
	@Override
	public void execute() {
		if (items == null)
			super.execute();
		else
			startPrivateFetch();
	}
	
	@Override 
	public boolean hasError() {
		return error != null || (helperTask != null && helperTask.hasError());
	}
	
	@Override
	public boolean isNoInternetError() {
		return super.isNoInternetError()
			|| (helperTask != null && helperTask.isNoInternetError());
	}
}
