/*
 * Asks the getquiz service by POST for the quiz questions of one word list, sending the correctly
 * answered items of the user's last game on that list as a JSON body. The constructor fixes the
 * request type and URL. setServiceParams then adds JSON headers and the body from
 * getLastMultiChoiceResult, which subclasses override to change the body format.
 * initMultiChoiceItemsResult and the MultiChoiceGameResultToJson holder are shared with those
 * subclasses.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.MultiChoiceItemResult;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.utilities.Utilities;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class GetQuizQuestionTask extends GetWordsListByIdTask {

	private static final int MAX_MULTICHOICE_QUESTIONS = 10;

	protected MultiChoiceGameResultToJson _MultiChoiceGameResultToJson = new MultiChoiceGameResultToJson();

	public GetQuizQuestionTask(WordListsMetaDataModel pListsMetaData,
			IClientTask pClientTask, int pClientID, boolean pIsPrivateList) {
		super(pListsMetaData, pClientTask, pClientID, pIsPrivateList);

		this.HttpClientRequestType = EnumCommon.HttpTaskRequest.POST;
		// For list ID 42 the URL ends in "/restws/getquiz/42"; subclasses replace it after this
		// constructor runs.
		URL_SERVICE = ConstsCommon.BASE_URL
				+ "/restws/getquiz/"
				+ String.valueOf(_ListsMetaData.ID);
	}

	protected void setServiceParams() {
		// The parent's parameters are set first; the headers and body are added after, and
		// HttpRequest is rebuilt with them.
		super.setServiceParams();

		try {
			getValueHeaders.add(new BasicNameValuePair("Accept",
					"application/json"));
			getValueHeaders.add(new BasicNameValuePair("Content-type",
					"application/json"));

			// May be null when no earlier game result is stored for this list, in which case the
			// request is built with no body.
			httpEntity = getLastMultiChoiceResult();

			HttpRequest = new HttpRequest(URL_SERVICE, nameValueParams,
					getValueHeaders, httpEntity);
		} catch (Exception ex) {
			Log.e("SaveMultiChoiceResultTask",
					Utilities.GetExceptionString(ex));
			// On failure the error is kept in _TaskException, and HttpRequest keeps whatever the
			// parent set, because the reassignment above was not reached.
			_TaskException = ex;
		}
	}

	protected StringEntity getLastMultiChoiceResult()
			throws UnsupportedEncodingException {

		ApplicationData applicationData = ApplicationData.getInstance();

		MultiChoiceGameResult multiChoiceGameResult = applicationData
				.getGameResultByListID(_ListsMetaData.ID);

		StringEntity se;

		if (multiChoiceGameResult == null) {
			se = null;
		} else {
			initMultiChoiceItemsResult(multiChoiceGameResult);

			Gson gson = new Gson();
			String jsonGameResult = gson
					.toJson(_MultiChoiceGameResultToJson);
			Log.d("getLastMultiChoiceResult", jsonGameResult);
			se = new StringEntity(jsonGameResult);

		}

		return se;
	}

	// Collects the correctly answered items of the last game in random order
	protected void initMultiChoiceItemsResult(
			MultiChoiceGameResult pMultiChoiceGameResult) {

		_MultiChoiceGameResultToJson.ListID = _ListsMetaData.ID;

		for (MultiChoiceItemResult Itemvalue : pMultiChoiceGameResult.dcItemsResult
				.values()) {
			// Only correct answers are kept; a game with 5 items of which 3 were right yields a
			// list of 3, which is then shuffled.
			if (Itemvalue.Correct)
				_MultiChoiceGameResultToJson.lstItemsResult.add(Itemvalue);
		}

		Utilities
				.FisherYatesShuffle(_MultiChoiceGameResultToJson.lstItemsResult);

	}

	protected class MultiChoiceGameResultToJson implements Serializable {

		private static final long serialVersionUID = 5555L;
		public int MinListSize = -999;
		public List<MultiChoiceItemResult> lstItemsResult = new ArrayList<MultiChoiceItemResult>();
		public int ListID = -999;
	}

}
