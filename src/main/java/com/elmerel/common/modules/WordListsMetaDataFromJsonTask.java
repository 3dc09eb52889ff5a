/*
 * Same fetch as its parent, but parsing only converts the JSON list into metadata models, with no
 * collecting of private lists. If conversion fails, the error is stored and the empty list made
 * first is returned.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.config.TaskClient;
import com.elmerel.common.models.WordListsMetaDataModel;

import java.util.ArrayList;

public class WordListsMetaDataFromJsonTask extends WordListsMetaDataListTask {

	public WordListsMetaDataFromJsonTask(String urlParameter, TaskClient taskClient, long id) {
		super(urlParameter, taskClient, id);
	}
	
	@Override
	public Object parseResponse(String JSONtStream) {
		wordListsMetaData = new ArrayList<WordListsMetaDataModel>();		
		// crate List of WordListMetaData Object
		try {
			wordListsMetaData = WordListsMetaDataModel.convertJsonListToListOfMetaDatas(JSONtStream);
			
		} catch (Exception e) {
			Log.e("JSON Parser","Error parsing data " + e.toString());
			error = e;
		}
		
		return wordListsMetaData;

	}
}
