/*
 * Downloads a word list by its ID with a GET request and turns the reply into a
 * QuizListItemsModel. The constructor fixes URL_SERVICE, ParseServiceResponse builds and stores
 * the model, and OnServicePostExcecute reports completion to the client with _ClientID and this
 * task. The stored model is what GetTaskData returns and what CheckTaskException tests.
 */
package com.elmerel.common.modules;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.ITask;

public class GetWordsListByIdTask extends BaseFetchTask implements ITask {

	/**
	 * Stays null until ParseServiceResponse runs, and a null value counts as failure in
	 * CheckTaskException.
	 */
	public QuizListItemsModel QuizListItemsModel;
	protected int _ListId;
	protected IClientTask _ClientTask;
	protected int _ClientID;
	protected WordListsMetaDataModel _ListsMetaData;
	protected boolean _IsPrivateList;
	
	  public GetWordsListByIdTask(WordListsMetaDataModel pListsMetaData, IClientTask pClientTask,int pClientID, boolean pIsPrivateList) {
		  super(EnumCommon.HttpTaskRequest.GET);
		  
	  		  _ClientTask = pClientTask;
	  		  _ListsMetaData = pListsMetaData;
			  // Passed back unchanged in onTaskFinish, which lets one client tell its tasks apart.
			  _ClientID = pClientID;
			  _IsPrivateList = pIsPrivateList;
			  // E.g. list ID 7 gives BASE_URL + "/restws/wordlist/7"; pListsMetaData must be
			  // non-null, or reading its ID throws here.
			  URL_SERVICE = ConstsCommon.BASE_URL +"/restws/wordlist/"+ String.valueOf(_ListsMetaData.ID);
	  	  }

	 @Override
     public Object ParseServiceResponse(String data) {
		QuizListItemsModel = new QuizListItemsModel(data, _ListsMetaData, _IsPrivateList,null);
		return QuizListItemsModel;
     }

	@Override
	public void OnServicePostExcecute(Object result) {
		
		checkAndSetReusltAsException(result);
		// Without a client the result stays in the task, but no one is notified.
		if (_ClientTask != null) {	
			_ClientTask.onTaskFinish(_ClientID,this);
		}
	}
	
	@Override
	public boolean CheckTaskException() {
		// The parent's check always runs first; the task fails if that check reports an exception
		// or if no model was parsed.
		boolean bHasException = super.CheckTaskException();
		return QuizListItemsModel == null || bHasException;
	}

	@Override
	public Object GetTaskData() {
		return QuizListItemsModel;
	}
}
