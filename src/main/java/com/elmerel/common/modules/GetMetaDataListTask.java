/*
 * Downloads word-list metadata from a caller-given URL, turns the JSON array into models and
 * reports back to the client under the id given at construction. For a logged-in user it also
 * hands the private lists to ApplicationData during parsing.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.WordListsMetaDataModel;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.ITask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GetMetaDataListTask extends BaseFetchTask implements ITask {
	
	protected IClientTask _ClientCallBack;
	protected int _ClientID;
	
	public List<WordListsMetaDataModel> WordListsMetaData;
	
	public GetMetaDataListTask(String pURL, IClientTask pClientCallBack, int pClientID)
	{
		
		super(EnumCommon.HttpTaskRequest.GET);
		URL_SERVICE = pURL;
		_ClientCallBack = pClientCallBack;
		_ClientID = pClientID;
	}
	
	@Override
	public Object ParseServiceResponse(String data) {

		WordListsMetaData = new ArrayList<WordListsMetaDataModel>();
		List<WordListsMetaDataModel> WordListsMetaDataPrivate = new ArrayList<WordListsMetaDataModel>();
		Gson gson = new Gson();
		boolean isPrivateMetaLists=false;
		// Read once before the loop, so the same login state applies to every item.
		boolean isLoggedInUser = ApplicationData.getInstance().UserDetails.isLoggedInUser();
		
		try 
		{
			JSONArray jsonListItems = new JSONArray(data);
			WordListsMetaDataModel tempItem;
		    for(int j=0;j<jsonListItems.length();j++)
		    {
		    	// Each array element is taken as JSON text and mapped by Gson; initData completes
		    	// the model before it is added.
		    	tempItem = gson.fromJson(jsonListItems.getString(j), WordListsMetaDataModel.class);
		    	tempItem.initData();
		    	WordListsMetaData.add(tempItem);
		    	
		    	// Types "user", "lookups" and "problem" count as private; for a logged-out user
		    	// none are collected.
		    	if((tempItem.type.equals("user") || tempItem.type.equals("lookups") || tempItem.type.equals("problem")) && isLoggedInUser ){
		    		
		    		isPrivateMetaLists = true;
		    		WordListsMetaDataPrivate.add(tempItem);
		    	}
		    	
		    }
		    
		    // Stored private lists are replaced only when at least one private item was found, so
		    // a reply without any keeps the previous ones.
		    if(isPrivateMetaLists)
		    	ApplicationData.getInstance().setPrivateListsMetaData(WordListsMetaDataPrivate);
		}
		catch (Exception e) 
		{
			// A failure part-way leaves the items parsed so far in WordListsMetaData; the
			// exception is kept in _TaskException for OnServicePostExcecute.
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			_TaskException = e;

		}		
		
		return WordListsMetaData;
	}

	@Override
	public void OnServicePostExcecute(Object result)
	{
		checkAndSetReusltAsException(result);
		
		_ClientCallBack.onTaskFinish(_ClientID, this);			
	}
	
	@Override
	public Object GetTaskData()
	{
		return WordListsMetaData;
	}

	


}
