/*
 * Last step of loading a private quiz: posts the last game's correct items together with the
 * list's word IDs to GetQuizPrivate. The returned questions go into the QuizListItemsModel built
 * by GetPrivateQuestionsMWTask. Request setup comes from GetQuizQuestionTask; this class only
 * changes the URL, the body and where the parsed items go.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.MultiChoiceItemResult;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IClientTask;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class GetQuizQuestionsPrivateByIdsMWTask extends GetQuizQuestionMWTask {

	protected List<Integer> _melingoWordsIDs;
	private MultiChoiceQueryParams _MultiChoiceQueryParams;

	public GetQuizQuestionsPrivateByIdsMWTask(WordListsMetaDataModel pListsMetaData,
			IClientTask pClientTask, int pClientID,
			List<Integer> pMelingoWordsIDs, boolean pIsPrivateList, QuizListItemsModel pQuizListItemsModel) {
		super(pListsMetaData, pClientTask, pClientID, pIsPrivateList);

		_melingoWordsIDs = pMelingoWordsIDs;

		// Replaces the public URL set by the parent; no list ID is appended, since the words are
		// named in the body instead.
		URL_SERVICE = ConstsCommon.BASE_MW_URL_SERVICE
				+ "/GetQuizPrivate/";
		
		// Keeps the model created by the previous task, so the parsed questions are added to that
		// same object.
		this.QuizListItemsModel = pQuizListItemsModel;


	}

	@Override
	protected StringEntity getLastMultiChoiceResult()
			throws UnsupportedEncodingException {

		ApplicationData applicationData = ApplicationData.getInstance();

		MultiChoiceGameResult multiChoiceGameResult = applicationData
				.getGameResultByListID(_ListsMetaData.ID);

		// A body is sent in both cases; with no stored result and IDs [3, 4] it is
		// {"ListItemResult":[],"ListMelingoIDs":[3,4]}.
		if (multiChoiceGameResult == null) {
			_MultiChoiceQueryParams = new MultiChoiceQueryParams(
					new ArrayList<MultiChoiceItemResult>(), _melingoWordsIDs);
		} else {
			initMultiChoiceItemsResult(multiChoiceGameResult);

			_MultiChoiceQueryParams = new MultiChoiceQueryParams(
					_MultiChoiceGameResultToJson.lstItemsResult,
					_melingoWordsIDs);
		}

		Gson gson = new Gson();
		String jsonGameResult = gson.toJson(_MultiChoiceQueryParams);
		Log.d("getLastMultiChoiceResult", jsonGameResult);

		return new StringEntity(jsonGameResult);
	}

	private class MultiChoiceQueryParams {

		public List<MultiChoiceItemResult> ListItemResult;

		public List<Integer> ListMelingoIDs;

		public MultiChoiceQueryParams(
				List<MultiChoiceItemResult> pListItemResult,
				List<Integer> pMelingoIDs) {

			ListItemResult = pListItemResult;
			ListMelingoIDs = pMelingoIDs;
		}

	}
	
	@Override
	public Object ParseServiceResponse(String requestResult) 
	{
		List<QuizItemModel> lstQuizItems = QuizItemModel
				.parseMWJsonToListOfQuizItems(requestResult,
						_ListsMetaData.type, _TaskException, null);

		// Unlike the parent, no new model is created, so the list ID, metadata and private flag
		// set by the earlier task stay on the returned object.
		QuizListItemsModel.ListDictionaryItem = lstQuizItems;

		return this.QuizListItemsModel;
	}

}
