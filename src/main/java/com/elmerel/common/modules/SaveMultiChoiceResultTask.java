/*
 * Builds a POST request that sends the correct answers from the current word list's
 * multiple-choice game as JSON. The constructor fixes the method and the URL from the list ID.
 * prepareRequest adds the JSON headers and a body from buildRequestEntity, then wraps them in an
 * HttpRequest. buildRequestEntity reads the stored game result for the list from the shared
 * ApplicationData, fills resultData through collectCorrectResults, and serializes it with Gson. If
 * no result is stored, the body is left null.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.MultiChoiceItemResult;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.tabs.Utilities;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class SaveMultiChoiceResultTask extends WordListQuizLoader
{
	/**
	 * Gson writes the three public fields as the request body; gameId is replaced with the list ID
	 * before sending, while status is not assigned anywhere in this class.
	 */
	protected class ResultData implements Serializable {
        public int status = -999;
        public List<MultiChoiceItemResult> correctItems = new ArrayList<MultiChoiceItemResult>();
        public int gameId = -999;

        public ResultData() {}
    }
    protected ResultData resultData = new ResultData();

	public SaveMultiChoiceResultTask(WordListsMetaDataModel wordListInfo,
			TaskClient client, long requestID, boolean cacheResults) {
		
		super(wordListInfo, client, requestID, cacheResults);
		
		method = CommonTypes.HttpMethod.POST;
		url = AppConstants.drupalBaseUrl + "/restws/getquiz/" + wordListMetaData.ID;
	}

    /**
     * Appends to the existing list rather than replacing it, so a second call on the same task
     * would add the same items again; the shuffle reorders the list in place.
     */
    protected void collectCorrectResults(MultiChoiceGameResult gameResult){
        resultData.gameId = wordListMetaData.ID;
		for (MultiChoiceItemResult itemResult : gameResult.getDicItemResults().values()) {
			if (itemResult.Correct)
				resultData.correctItems.add(itemResult);
		}

		Utilities.shuffle(resultData.correctItems);
	}
		
	@Override
	protected void prepareRequest() 
	{
		super.prepareRequest();
		
		// Prepare request entity (request body)
		try
		{
			headers.add(new BasicNameValuePair("Accept", "application/json"));
			headers.add(new BasicNameValuePair("Content-type", "application/json"));
			// This is null when no game result is stored for the list, and the request is still
			// built with that null body.
			body = buildRequestEntity();
			request = new HttpRequest(this.url, this.queryParams, this.headers, this.body);
		}
		catch(Exception ex)
		{
			// Any failure, such as an encoding error from StringEntity, is logged and kept in
			// error instead of being thrown, so callers must check error.
			Log.e("SaveMultiChoiceResultTask", Utilities.getExceptionText(ex));
			error = ex;
		}
	}

	protected StringEntity buildRequestEntity() throws UnsupportedEncodingException {
		ApplicationData appData = ApplicationData.getInstance();
		MultiChoiceGameResult gameResult = appData.GamesResults.getGameResultForList(wordListMetaData);
		
		StringEntity requestEntity = null;
		if (gameResult != null)
		{
			collectCorrectResults(gameResult);
			
			com.google.gson.Gson gson = new com.google.gson.Gson();
			String string = gson.toJson(resultData);
			Log.d("getLastMultiChoiceResult", string);
			
			requestEntity = new StringEntity(string);
		}
		
		return requestEntity;
	}
}
