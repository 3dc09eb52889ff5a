/*
 * Turns a finished multiple-choice game into a JSON request body and a stored result. The
 * constructor runs both steps in order: building PostParamProblemList also records each item's
 * result into the list's MultiChoiceGameResult, and only then are the totals computed and every
 * list's results written to SharedPrefs as JSON. For a "problem" list, each correct answer also
 * lowers the user's problem-item count by one.
 */
package com.weltevex.quizcontrollers;

import android.util.Log;

import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.MultiChoiceItemResult;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.models.QuizListItemsModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.modules.UserDetails;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MultiChoiceSummaryController
{
	public 	String PostParamProblemList = "";
	private QuizListItemsModel 		_QuizListItemsModel;
	private MultiChoiceGameResult 	_MultiChoiceGameResult;
	
	public MultiChoiceSummaryController(QuizListItemsModel pQuizListItemsModel)
	{
		_QuizListItemsModel = pQuizListItemsModel;
		_MultiChoiceGameResult = ApplicationData.getInstance().getGameResultByListID(_QuizListItemsModel.ID);
		initMultiChoiceGameHttpParams();
	}
	
	private void initMultiChoiceGameHttpParams()
	{
		PostParamProblemList = createJsonStringParams(false);
		saveMutliChoiceGameResultToDevice();
	}
	
	private String createJsonStringParams(boolean pBRemoveFromProblemList)
	{
		
		String rtnValue = "";
		try
		{
			// Builds entries like {"ID":"…","title":"…","correct":"true"}; only the title goes
			// through Gson for escaping, and the correct value is written as a quoted string.
			StringBuilder sb = new StringBuilder("{\"entries\":[");
			boolean firstItem = true;
			Gson gson = new Gson();
			
			List<QuizItemModel> lstItems = _QuizListItemsModel.ListDictionaryItem;
			for (QuizItemModel item : lstItems) 
			{
					String fieldID 			= "{\"ID\":" + "\"" + item.MelingoID + "\",";
					String fieldTitle 		= "\"title\":" + gson.toJson(String.valueOf(item.Title)) + ",";
					String correctAnswer 	= "\"correct\":" + "\"" +  item.ItemResult.IsExpected + "\"}";
					
					if (!firstItem)
						sb.append(",");
					firstItem = false;
					sb.append(fieldID).append(fieldTitle).append(correctAnswer);
					
					//create MutliChoice item for result
					saveMutliChoiceItemResult(item);
			}
			sb.append("]}");
			rtnValue = sb.toString();
		}
		catch (Exception ex)
		{
			// On failure the body is an empty string, but item results recorded before the failure
			// stay in the game result.
			Log.e("MultiChoiceSummaryController.createJsonStringParams ", "create json" ,ex);
		}
		return rtnValue;
	}
	
	private void saveMutliChoiceItemResult(QuizItemModel item)
	{
		MultiChoiceItemResult tmpItem = new MultiChoiceItemResult();
		tmpItem.ID = item.NodeID;
		tmpItem.Correct = item.ItemResult.IsExpected;
		if ( _QuizListItemsModel.ListsMetaData.type.equals("problem")) {
			if(tmpItem.Correct == true){
				UserDetails.updateItemsCount(-1, "problem");
			}
		}
		// Keyed by NodeID, so a repeated node keeps only its last result.
		_MultiChoiceGameResult.dcItemsResult.put(tmpItem.ID, tmpItem);
	}
	
	private void saveMutliChoiceGameResultToDevice()
	{
		// Runs after every item was recorded during the JSON build, so the totals count them all.
		_MultiChoiceGameResult.setTotalCorrectAnswers();
		
		ConcurrentHashMap<Integer, MultiChoiceGameResult> dicMultiChoiceGamesResult = ApplicationData.getInstance().DicMultiChoiceGamesResult;
		
		dicMultiChoiceGamesResult.put(_QuizListItemsModel.ID, _MultiChoiceGameResult);
		Gson gson = new Gson();
		
		// Serializes the whole dictionary of every list's results, not only this one, and
		// overwrites the stored preference.
		String jsonStringObject = gson.toJson(dicMultiChoiceGamesResult);
		
		SharedPrefs.putString("PREF_USER_MULTI_CHOICE_RESULT", jsonStringObject);
		Log.d("getLastMultiChoiceResult", "Save "+jsonStringObject);
	}
	
	
}
