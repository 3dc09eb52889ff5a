/*
 * Word-list metadata task that parses the reply with
 * WordListsMetaDataModel.convertJsonListToListOfMetaDatas, without the parent's initData calls or
 * private-list handling.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IClientTask;

import java.util.ArrayList;

public class GetMetaDataMWListTask extends GetMetaDataListTask {

	public GetMetaDataMWListTask(String pURL, IClientTask pClientCallBack,
			int pClientID) 
	{
		super(pURL, pClientCallBack, pClientID);
	}

	@Override
	public Object ParseServiceResponse(String data) 
	{
		// Assigned first so a parse failure still returns an empty list rather than the previous
		// one.
		WordListsMetaData = new ArrayList<WordListsMetaDataModel>();
		
		try 
		{
			WordListsMetaData = WordListsMetaDataModel.convertJsonListToListOfMetaDatas(data);
		}
		catch (Exception e) 
		{
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			_TaskException = e;
		}		
		
		return WordListsMetaData;
	}

}
