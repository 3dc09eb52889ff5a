/*
 * Same first step as the private word-list details task, but for a quiz: it fetches the private
 * list's word IDs, then starts GetQuizQuestionsPrivateByIdsMWTask with them to get the questions.
 * Because it extends GetQuizQuestionTask, it keeps that parent's POST type and its request body of
 * last-game results; the URL is replaced.
 */
package com.elmerel.common.modules;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IClientTask;

import java.util.List;

public class GetPrivateQuestionsMWTask extends GetQuizQuestionTask {

	protected List<Integer> _ListWordsIds;

	public GetPrivateQuestionsMWTask(
			WordListsMetaDataModel pListsMetaData,
			IClientTask pClientTask, int pClientID,
			boolean pIsPrivateList) {

		super(pListsMetaData, pClientTask, pClientID, pIsPrivateList);

		// Runs after the parent constructor, so the getquiz URL is dropped; for list ID 42 this
		// one ends in "/restws/wordlist-new/42".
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
			QuizListItemsModel = new QuizListItemsModel(_ListsMetaData.ID,
					_ListsMetaData, null);

			QuizListItemsModel.isPrivateList = _IsPrivateList;

			// Argument order differs from GetPrivateWordsDetailsTask: here the ID list comes
			// before the private-list flag.
			GetQuizQuestionsPrivateByIdsMWTask getQuizQuestionsPrivateListByIdsMWTask = new GetQuizQuestionsPrivateByIdsMWTask(
					_ListsMetaData, _ClientTask, _ClientID, _ListWordsIds, _IsPrivateList,
					QuizListItemsModel);

			getQuizQuestionsPrivateListByIdsMWTask.StartTask();
		}
	}

	@Override
	public boolean CheckTaskException() {
		return _TaskException == null ? false : true;
	}

}
