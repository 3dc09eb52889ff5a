/*
 * Builds a quiz session of up to QUESTIONS_PER_SESSION items from a question bank, giving priority
 * to items the user has not yet answered correctly. Each bank item's MelingoID is looked up in the
 * user's result map, which splits the bank into correctly answered items and all others. The
 * others are passed through Utilities.shallowArrayClone with the session limit first, and
 * correctly answered items are used only to fill any remaining slots. Any exception is logged, and
 * whatever list had been built by then is returned.
 */
package com.elmerel.common.modules;

import android.util.Log;

import com.elmerel.common.models.MultiChoiceGameResult;
import com.elmerel.common.models.QuizItemModel;
import com.elmerel.common.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class OfflineQuiz {

	public static final int QUESTIONS_PER_SESSION = 10;
	
	public static List<QuizItemModel> GetSessionQuestions(List<QuizItemModel> listQuizItemsBank, MultiChoiceGameResult userResults) 
	{
		List<QuizItemModel> result = new ArrayList<QuizItemModel>();
		
		try {
			List<QuizItemModel> correct = new ArrayList<QuizItemModel>();
			List<QuizItemModel> incorrectOrUnseen = new ArrayList<QuizItemModel>();
		
			for (int i = 0 ; i < listQuizItemsBank.size() ; i++) 
			{
				QuizItemModel currentItem = listQuizItemsBank.get(i);
				
				int melingoId = currentItem.MelingoID;
				
				// A null results object, a null map or a missing id all count the item as unseen,
				// so a first-time user gets every item in the second list.
				if (userResults != null && 
					userResults.dcItemsResult != null && 
					userResults.dcItemsResult.containsKey(melingoId) && 
					userResults.dcItemsResult.get(melingoId).Correct) 
			    {
						correct.add(currentItem);
			    } else 
			    {
			    	incorrectOrUnseen.add(currentItem);
			    }
			}
	    	
	    	result = Utilities.shallowArrayClone(incorrectOrUnseen, QUESTIONS_PER_SESSION, true);
	    	
	    	if (result.size() < QUESTIONS_PER_SESSION) 
	    	{
	    		correct = Utilities.shallowArrayClone(correct, QUESTIONS_PER_SESSION, true);
	    		// Math.min keeps subList in range: with 7 items already chosen and only 2 correct
	    		// items, min(10 - 7, 2) = 2 are added.
	    		int numOfCorrectToAdd = Math.min(QUESTIONS_PER_SESSION - result.size(), correct.size());
	    		
	    		List<QuizItemModel> correctToAdd = correct.subList(0, numOfCorrectToAdd);
	    		result.addAll(correctToAdd);
	    	}
		
		} catch(Exception e) {
			Log.e("[OfflineQuiz.java]Exception on GetSessionQuestions", e.toString());
		}
		
		return result;
	}

}
