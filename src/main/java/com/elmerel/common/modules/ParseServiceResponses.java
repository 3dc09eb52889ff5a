/*
 * Turns a web service JSON reply into a list of integer word ids. The reply must be an object
 * whose "list" array holds, as its first element, an array of item objects that each carry an
 * integer "melingo_id". Ids are collected in reply order, and for lists whose metadata type is
 * "user" they are also stored in the shared user details. Parse errors are logged, and the ids
 * read so far are still returned. The elapsed time is logged as well.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.models.WordListsMetaDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseServiceResponses {

		protected static List<Integer> ParseServiceResponseToWordsIDs(String data, WordListsMetaDataModel listsMetaData , Exception taskException) {
	        
			List<Integer> result = new ArrayList<Integer>();
			
			Log.d("ParseServiceRespone", String.valueOf(Thread.currentThread().getId()));
			
			 JSONArray jsonQuizItems =null;
			 long sTime = System.currentTimeMillis();
			 
			    try {
			     
			   
			    	JSONObject jsonMainObject = new JSONObject(data);
			        // Only the first inner array of "list" is read, and later elements are
			        // ignored.
			        jsonQuizItems = jsonMainObject.getJSONArray("list").getJSONArray(0);
			       
			       // looping through all quiz items
			        for(int j = 0; j < jsonQuizItems.length(); j++){
			            JSONObject jsonQuizItem = jsonQuizItems.getJSONObject(j);
			           
			            int pMelingoID = jsonQuizItem.getInt("melingo_id");
			            result.add(pMelingoID);
			        }
			       
			        //if list type is user (Behalf) --> put ids to user details (to use later for scoring).
			        if (listsMetaData.type.equals(("user"))) {
			        	// This runs only after every item parsed, so the user details never
			        	// receive a partial id list.
			        	ApplicationData.getInstance().getUserDetails().putPersonalWordIds(result);
			        }
				   
			    } catch (Exception e) {
			        Log.e("JSON Parser", "Error parsing data "+ e.toString());
			    }
			  
			    long totaltime = System.currentTimeMillis() - sTime;
			    // Logs the seconds part of the elapsed time: 75000 ms becomes 75 s, and 75 % 60
			    // gives 15.
			    Log.d("TotalTime", String.valueOf((totaltime /1000 ) % 60));
			    Log.d("TotalTime", String.valueOf(totaltime));
			
			return result;
		}
		
}
