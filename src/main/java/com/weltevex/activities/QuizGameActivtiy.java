/*
 * Shows the quiz list screen by reusing the word-list metadata activity with a QuizListView, its
 * own title strings and a multiple-choice analytics action. The parent activity builds the view
 * through createMetaDataView on each start and loads its lists. Only the view type, the two titles
 * and the tracked action differ from the parent.
 */
package com.weltevex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.modules.Analytics;
import com.weltevex.resources.R;
import com.weltevex.views.QuizListView;
import com.weltevex.views.WordListMetaDataView;

public class QuizGameActivtiy extends WordListMetaDataActivity {

	@Override
	protected WordListMetaDataView createMetaDataView() {
		ListView listView = (ListView) this.findViewById(R.id.wordListView);
		final ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.myProgressBar);
		
		WordListMetaDataView metaDataView = new QuizListView(this, mainLayout, progressBar);
		metaDataView.listView = listView;
		metaDataView.contentLayout = (LinearLayout) findViewById(R.id.containerMetaData);
		return metaDataView;
	}

	@Override
	protected String attachTaskFragment() {
		return getResources().getString(R.string.QuizGameActivityTitle);
	}

	@Override
	protected String resumeTracking() {
		return getResources().getString(R.string.QuizGameActivitySubTitle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// both error codes are swallowed here
		if (resultCode == AppConstants.ErrorCodes.primaryErrorCode || 
				resultCode == AppConstants.ErrorCodes.secondaryErrorCode){
		} else 
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This must follow super.onResume, since the parent's onResume sets the action to
		// learnWordsListAction and this line overwrites it.
		Analytics.action = Analytics.ActionNames.multiChoiceAction;
	}


}
