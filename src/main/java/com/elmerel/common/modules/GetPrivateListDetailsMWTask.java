/*
 * First step of loading a private word list: asks the word-list service for the IDs of the words
 * in the list, then hands those IDs to GetPrivateWordsDetailsTask to fetch the word details. On
 * failure the client is told at once; on success the client and id are passed on to the chained
 * task and are not notified here.
 */
package com.elmerel.common.modules;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IClientTask;

import java.util.List;

public class GetPrivateListDetailsMWTask extends GetWordsListByIdTask {

	protected List<Integer> _ListWordsIds;

	public GetPrivateListDetailsMWTask(
			WordListsMetaDataModel pListsMetaData,
			IClientTask pClientTask, int pClientID,
			boolean pIsPrivateList) {
		super(pListsMetaData, pClientTask, pClientID, pIsPrivateList);

		// Replaces the URL set by the parent constructor; for list ID 42 it ends in
		// "/restws/wordlist-new/42".
		URL_SERVICE = ConstsCommon.BASE_URL
				+ "/restws/wordlist-new/"
				+ String.valueOf(_ListsMetaData.ID);
	}

	@Override
	public Object ParseServiceResponse(String requestResult) {

		_ListWordsIds = ParseServiceResponses
				.ParseServiceResponseToWordsIDs(requestResult, _ListsMetaData,
						_TaskException);

		return _ListWordsIds;
	}

	@Override
	public void OnServicePostExcecute(Object requestResult) {

		if (checkAndSetReusltAsException(requestResult)) {
			if (_ClientTask != null)
				_ClientTask.onTaskFinish(_ClientID, this);
		} else {
			// The model is created without items and is filled later by the chained task, which
			// receives this same instance.
			QuizListItemsModel = new QuizListItemsModel(_ListsMetaData.ID,
					_ListsMetaData, null);

			QuizListItemsModel.isPrivateList = _IsPrivateList;

			GetPrivateWordsDetailsTask getLearnPrivateListByIdsMWTask = new GetPrivateWordsDetailsTask(
					_ListsMetaData, _ClientTask, _ClientID, _IsPrivateList, _ListWordsIds,
					QuizListItemsModel);

			getLearnPrivateListByIdsMWTask.StartTask();
		}
	}

	@Override
	public boolean CheckTaskException() {
		return _TaskException == null ? false : true;
	}

}
