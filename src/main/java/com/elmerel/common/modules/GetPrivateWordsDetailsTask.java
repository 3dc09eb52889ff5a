/*
 * Second step of the private word-list load: posts the collected word IDs to the GetLearnPrivate
 * service and turns the reply into quiz items. The constructor takes over the QuizListItemsModel
 * built by GetPrivateListDetailsMWTask, and ParseServiceResponse fills its item list and an
 * id-to-index map and returns that same object. setServiceParams depends on the parent running
 * first, since it adds to the headers and parameters the parent prepared and then rebuilds the
 * request.
 */
package com.elmerel.common.modules;

import android.util.Log;
import android.util.SparseIntArray;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.utilities.Utilities;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class GetPrivateWordsDetailsTask extends GetWordsListByIdMWTask {

	private List<Integer> _MelingoWordIds;

	public GetPrivateWordsDetailsTask(
			WordListsMetaDataModel pListsMetaData,
			IClientTask pClientTask, int pClientID,
			boolean pIsPrivateList, List<Integer> pMelingoWordIds,
			QuizListItemsModel pQuizListItemsModel) {

		super(pListsMetaData, pClientTask, pClientID, pIsPrivateList);

		this.HttpClientRequestType = EnumCommon.HttpTaskRequest.POST;
		URL_SERVICE = ConstsCommon.BASE_MW_URL_SERVICE
				+ "/GetLearnPrivate";

		_MelingoWordIds = pMelingoWordIds;
		this.QuizListItemsModel = pQuizListItemsModel;
	}

	protected void setServiceParams() {
		super.setServiceParams();

		try {
			getValueHeaders.add(new BasicNameValuePair("Accept",
					"application/json"));
			getValueHeaders.add(new BasicNameValuePair("Content-type",
					"application/json"));

			httpEntity = getMelingoIdsPostParam();

			// The trailing slash is added only here; URL_SERVICE itself has none.
			HttpRequest = new HttpRequest(URL_SERVICE + "/", nameValueParams,
					getValueHeaders, httpEntity);
		} catch (Exception ex) {
			Log.e("[GetPrivateWordsDetailsTask][setServiceParams]",
					Utilities.GetExceptionString(ex));
			// On failure the error is kept in _TaskException instead of being thrown.
			_TaskException = ex;
		}
	}

	protected StringEntity getMelingoIdsPostParam()
			throws UnsupportedEncodingException {

		Gson gson = new Gson();
		String jsonGameResult = gson.toJson(_MelingoWordIds);
		Log.d("getMelingoIdsPostParam", jsonGameResult);
		StringEntity se;

		// Wraps the ID array in one object: IDs [5, 9] give {"ListMelingIds":[5,9]}, and Gson
		// writes a null list as null.
		se = new StringEntity("{\"ListMelingIds\":" + jsonGameResult + "}");

		return se;
	}

	@Override
	public Object ParseServiceResponse(String requestResult) {
		// The empty map is given to the parser and then stored on the model beside the parsed
		// items.
		SparseIntArray melingoIdToIndexMap = new SparseIntArray();

		List<QuizItemModel> lstQuizItems = QuizItemModel
				.parseMWJsonToListOfQuizItems(requestResult,
						_ListsMetaData.type, _TaskException, melingoIdToIndexMap);

		this.QuizListItemsModel.MelingoIdToIndexMap = melingoIdToIndexMap;
		this.QuizListItemsModel.ListDictionaryItem = lstQuizItems;

		return this.QuizListItemsModel;
	}
}
