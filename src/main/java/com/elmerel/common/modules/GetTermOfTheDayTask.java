/*
 * Downloads the word of the day and maps it onto one of two model classes chosen by the app
 * language, exposing it through termOfTheDay for the callback. A response without a term to search
 * counts as no result rather than an error.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.models.BaseTermOfTheDayModel;
import com.elmerel.common.models.Language;
import com.elmerel.common.models.NewTermOfTheDayModel;
import com.elmerel.common.models.TermOfTheDayModel;
import com.google.gson.Gson;

public class GetTermOfTheDayTask  extends BaseFetchTask
{
	public GetTermOfTheDayTask(TaskClient cb, long timeOut)
	{
		super(CommonTypes.HttpMethod.GET, timeOut, cb);
		this.url = AppConstants.wordOfTheDayUrl;
	}
	
	public BaseTermOfTheDayModel termOfTheDay = null;
	@Override
	public Object parseResponse(String response) {

		Gson gson = new Gson();
		Object toReturn = null;
		try {
			// Hebrew uses TermOfTheDayModel; every other language uses NewTermOfTheDayModel.
			Class<? extends BaseTermOfTheDayModel> modelClass = AppConstants.localLanguage == Language.Hebrew ? TermOfTheDayModel.class : NewTermOfTheDayModel.class;
			BaseTermOfTheDayModel res = gson.fromJson(response, modelClass);
			// An empty response makes Gson return null, so this call throws, and that
			// NullPointerException is returned as the parsed data and stored as the error.
			if (res.getTermToSearch() != null)
				termOfTheDay = res;
			else
				termOfTheDay = null;
			toReturn = termOfTheDay;
	    } catch (Exception e) {
	        toReturn = e;
	        Log.e("JSON Parser", "Error parsing data " + e.toString());
	        this.error = e;
	    }
		return toReturn;
	}

	@Override
	public void onResult(Object parsedData) {
		handleError(parsedData);
		callback.onTaskFinished(this);
	}
	@Override
	public boolean hasError() 
	{
		return super.hasError();
	}
}
