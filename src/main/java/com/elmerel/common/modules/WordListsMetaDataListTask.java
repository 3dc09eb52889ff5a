/*
 * GETs a JSON array of word-list metadata from the given URL and turns each element into a model.
 * When a user is logged in, lists of type user, lookups or problem are also collected and handed
 * to ApplicationData. The client is notified after every result and reads the list through
 * getResult.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.constants.CommonTypes.HttpMethod;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WordListsMetaDataListTask extends BaseFetchTask implements
		Task {

	public WordListsMetaDataListTask(String urlParameter, TaskClient taskClient, long id)  {
		super(HttpMethod.GET, id, taskClient);
		url = urlParameter;		
	}
	
	public List<WordListsMetaDataModel> wordListsMetaData;

	@Override
	public Object parseResponse(String JSONtStream) {
		wordListsMetaData = new ArrayList<WordListsMetaDataModel>();
		
		List<WordListsMetaDataModel> privates = new ArrayList<WordListsMetaDataModel>();
		
		// crate List of WordListMetaData Object
		Gson gson = new Gson();
		boolean hasPrivateList = false;
		boolean hasUser = ApplicationData.getInstance().getUserDetails().isLoggedInUser();
		try {
			JSONArray wordLists = new JSONArray(JSONtStream);

			for (int i = 0; i < wordLists.length(); i++) {
				WordListsMetaDataModel metaData = gson.fromJson(
						wordLists.getString(i), WordListsMetaDataModel.class);
				metaData.initData();
				wordListsMetaData.add(metaData);
				// collect private lists and pass them to ApplicationData
				if((metaData.type.equals("user") || metaData.type.equals("lookups") 
						|| metaData.type.equals("problem"))
						&& (hasUser)) {
					hasPrivateList = true;
					privates.add(metaData);
				}
			}
				
			// Called only when at least one private list was found; e.g. types user, system and
			// problem give two lists here. A parse failure part-way leaves a partial list and
			// skips this step.
			if(hasPrivateList)
				ApplicationData.getInstance().setPrivateListsMetaData(privates);
			
			
		} catch (Exception e) {
			Log.e("JSON Parser","Error parsing data " + e.toString());
			error = e;
		}
		
		return wordListsMetaData;

	}
	@Override
	public void onResult(Object result) {
		handleError(result);
		// callback is used without a null check, so this task needs a client.
		callback.onTaskFinished(this);
	}

	@Override
	public Object getResult() {
		return wordListsMetaData;
	}
}
