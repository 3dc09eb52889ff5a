/*
 * Fetches the quiz questions of a public list from the GetQuizPublic service by POST, sending what
 * the user got right in the last game on that list. It reuses GetQuizQuestionTask's request setup
 * but changes the body format and builds a fresh QuizListItemsModel from the reply, with no
 * id-to-index map.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IClientTask;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class GetQuizQuestionMWTask extends GetQuizQuestionTask {

	public GetQuizQuestionMWTask(WordListsMetaDataModel pListsMetaData,
                                 IClientTask pClientTask, int pClientID, boolean pIsPrivateList) {
		super(pListsMetaData, pClientTask, pClientID, pIsPrivateList);

		this.HttpClientRequestType = EnumCommon.HttpTaskRequest.POST;
		// Replaces the getquiz URL set by the parent; for list ID 7 it ends in "/GetQuizPublic/7".
		URL_SERVICE = ConstsCommon.BASE_MW_URL_SERVICE
				+ "/GetQuizPublic/"
				+ String.valueOf(_ListsMetaData.ID);
	}

	@Override
	public Object ParseServiceResponse(String requestResult) {
		List<QuizItemModel> lstQuizItems = QuizItemModel
				.parseMWJsonToListOfQuizItems(requestResult,
						_ListsMetaData.type, _TaskException, null);

		QuizListItemsModel = new QuizListItemsModel(_ListsMetaData.ID,
				lstQuizItems, _ListsMetaData, null);

		QuizListItemsModel.isPrivateList = _IsPrivateList;

		return QuizListItemsModel;
	}

	@Override
	protected StringEntity getLastMultiChoiceResult()
			throws UnsupportedEncodingException {

		ApplicationData applicationData = ApplicationData.getInstance();

		MultiChoiceGameResult multiChoiceGameResult = applicationData
				.getGameResultByListID(_ListsMetaData.ID);

		StringEntity se;

		// Unlike the parent, which sends no body in this case, a body is always sent: for list 7
		// with no stored result it is the holder with ListID 7, an empty lstItemsResult and
		// MinListSize -999.
		if (multiChoiceGameResult == null) {
			MultiChoiceGameResultToJson multiChoiceGameResultToJson = new MultiChoiceGameResultToJson();
			multiChoiceGameResultToJson.ListID = _ListsMetaData.ID;
			Gson gson = new Gson();
			String jsonGameResult = gson.toJson(multiChoiceGameResultToJson);
			se = new StringEntity(jsonGameResult);
		} else {
			initMultiChoiceItemsResult(multiChoiceGameResult);

			Gson gson = new Gson();
			// With a stored result only the shuffled list of correct items is sent, as a bare JSON
			// array and not the whole holder.
			String jsonGameResult = gson
					.toJson(_MultiChoiceGameResultToJson.lstItemsResult);
			Log.d("getLastMultiChoiceResult", jsonGameResult);
			se = new StringEntity(jsonGameResult);
		}

		return se;
	}
}
