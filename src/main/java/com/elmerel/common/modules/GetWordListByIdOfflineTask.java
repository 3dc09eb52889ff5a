/*
 * Builds a word list's quiz items from locally supplied text rather than a web request, using the
 * same JSON parser as the online tasks. It registers itself as the asset task's listener and
 * implements Task, so callers can handle it like a network task. Errors live in taskException,
 * which handleError sets and hasError reads; getResult returns the parsed model.
 */
package com.elmerel.common.modules;

import android.util.Log;
import android.util.SparseIntArray;

import com.elmerel.common.config.ObjectStore;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.models.AssetTaskParams;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;

import java.util.List;

public class GetWordListByIdOfflineTask  extends AssetAsyncTask<QuizListItemsModel>  implements ObjectStore, Task
{

	/**
	 * Per instance, so each task reports its results to the callback it was created with.
	 */
	protected TaskClient callback;
	/**
	 * wordList must be non-null because its ID is read here; listId is kept separately and is what
	 * getId returns.
	 */
	public GetWordListByIdOfflineTask(AssetTaskParams<QuizListItemsModel> params, TaskClient cb, int listId, boolean isFavoSearch, WordListsMetaDataModel wordList)
	{
		listener = this;
		this.params= params;
		this.callback = cb;
		this.listId = listId;
		this.wordList = wordList;
		this.wordListId = wordList.ID;
	}
	
	protected int wordListId;
	protected int listId;
	protected QuizListItemsModel quizList;
	protected WordListsMetaDataModel wordList;
	

	static String TAG2 = "GetWordListByIdOfflineTask";
	
	@Override
	public Object parseResponse(String response) {
		
		// Assigned before parsing, so getResult returns an empty model rather than null when
		// parsing throws.
		quizList = new QuizListItemsModel();
		
		try {
		   
	    	SparseIntArray indeces = new SparseIntArray();
			List<QuizItemModel> quizItems = QuizItemModel.parseMWJsonToListOfQuizItems(response, wordList.type, taskException, indeces);

		    quizList = new QuizListItemsModel(wordListId, quizItems, wordList, indeces);
	    } catch (Exception e) {
	        Log.e("[GetWordListByIdOfflineTask]JSON Parser", "Error parsing data " + e.toString());
	        this.taskException = e;
	    }
		return quizList;
	}

	@Override
	public void attachClient(TaskClient client) {
		
	}


	@Override
	public void onResult(Object parsedData) {
		handleError(parsedData);
		callback.onTaskFinished(this);
	}

	@Override
	public boolean isNoInternetError() {
		return false;
	}


	@Override
	public void execute() {
		super.start();
	}
	
	@Override
	public boolean canAttach(TaskClient client) {
		return true;
	}
    /**
     * An Exception passed as parsed data becomes taskException; any other value leaves an earlier
     * error in place.
     */
    public boolean handleError(Object parsedData)
    {
		if (parsedData instanceof Exception)
            taskException = (Exception)parsedData;

        return hasError();
    }
	@Override
	public boolean hasError() {
		if (taskException != null)
            return true;

        return false;
	}
	@Override
	public boolean cancel() {
		return false;
	}
	@Override
	public Object getResult() {
		return quizList;
	}
	@Override
	public long getId() {
		return listId;
	}
}
