/*
 * Loads the metadata of public quiz word lists for a list-metadata view, using the parent's list
 * flow with a quiz-specific fetch task and no-internet message.
 */
package com.weltevex.quizcontrollers;

import android.content.Context;

import com.elmerel.common.modules.TaskFactory;
import com.weltevex.observers.IWordListsMetaDataView;
import com.weltevex.wordgames.R;

public class QuizListsMetaDataController extends WordListsMetaDataController
{
	public QuizListsMetaDataController(IWordListsMetaDataView pWordListMetaDataActivity, Context pContext)
	{
		super(pWordListMetaDataActivity, false, true, pContext);
	}
	
	@Override
	protected String publicTaskNoInternetMsg()
	{
		return _Context.getString(R.string.quiz_no_internet_message);
	}
	
	@Override
	protected void getPublicList() 
	{
		// The listener's hashCode serves as the client ID, and "quiz" selects the list type.
		_MetaDataPublicListTask = TaskFactory.createMetaDataListTask(userPublicListTask, userPublicListTask.hashCode(), "quiz", _Context);
		_MetaDataPublicListTask.StartTask();
	}
}
