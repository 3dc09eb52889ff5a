/*
 * Shows word-list metadata through a WordListMetaDataView that is rebuilt on every start and
 * replaced on reload or logout. Lists load at start unless a splash is showing, in which case
 * onSplashHidden reloads them. Each replaced view is marked detached, and the destroy tasks gather
 * the current view's pending work. A static field exposes the view of the resumed instance.
 * Subclasses change the view type through createMetaDataView.
 */
package com.weltevex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elmerel.common.activities.BaseDrawerActivity;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.modules.Analytics;
import com.weltevex.resources.R;
import com.weltevex.views.WordListMetaDataView;

import java.util.ArrayList;

public class WordListMetaDataActivity extends BaseDrawerActivity {

	private WordListMetaDataView metaDataView;
	/**
	 * Set in onResume and cleared in onPause, so it is non-null only while an instance is resumed.
	 */
	private static WordListMetaDataView currentView;

	public static WordListMetaDataView getCurrentView() {
		return currentView;
	}
	
	/**
	 * Subclass hook called from onStart and reloadLists; it needs mainLayout from onCreate and the
	 * inflated layout for its lookups.
	 */
	protected WordListMetaDataView createMetaDataView() {
		ViewGroup parent = mainLayout;
		Analytics.action = Analytics.ActionNames.learnWordsListAction;
		final ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.myProgressBar);
		WordListMetaDataView view = new WordListMetaDataView(this, parent, progressBar, false, true, true);
		
		view.contentLayout = (LinearLayout) findViewById(R.id.containerMetaData);
		return view;
	}

	public void reloadLists() {
		// The replaced view, if any, is marked detached so its late results are ignored.
		if (metaDataView!=null)
			metaDataView.setDetached(true);
		// The new view loads with loadLists(true), whereas onStart uses loadLists(false).
		metaDataView = createMetaDataView();
		metaDataView.loadLists(true);
	}

	@Override
	protected String attachTaskFragment() {
		return getResources().getString(R.string.WordListMetaDataActivityTitle);
	}

	@Override
	protected String resumeTracking() {
		return getResources().getString(R.string.WordListMetaDataActivitySubTitle);
	}

	@Override
	protected void reportNetworkError() {
	}

	@Override
	protected ArrayList<Runnable> getOnDestroyTasks() {
		// Adds the current view's pending tasks to the base list; detached earlier views
		// contribute none.
		ArrayList<Runnable> res = super.getOnDestroyTasks();
		if (metaDataView!=null)
			res.addAll(metaDataView.getPendingTasks());
		return res;
	}

	@Override
	protected void onSplashHidden() {
		if (metaDataView!=null)
			metaDataView.reload();
	}

	@Override
	protected boolean isAdEnabled() {
		return false;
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
		
		setContentView(R.layout.word_lists_meta_data_pager_activity);
		mainLayout = (ViewGroup) findViewById(R.id.mainLayout);	
	}
	
	@Override
	protected void onDestroy() {
		// Detaching before super.onDestroy keeps late results from reaching a view of a destroyed
		// activity.
		if (metaDataView!=null)
			metaDataView.setDetached(true);
		
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Subclass instances of QuickQuizesMetaActivity are tracked under "QuickQuiz", all others
		// under the quiz screen.
		Analytics.category = (this instanceof QuickQuizesMetaActivity) ? "QuickQuiz" : Analytics.ScreenNames.quiz;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		currentView = null;
		Log.d("robin onPause", "test");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.action = Analytics.ActionNames.learnWordsListAction;
		Analytics.category = (this instanceof QuickQuizesMetaActivity) ? "QuickQuiz" : Analytics.ScreenNames.quiz;
		
		// onStart always precedes onResume, so this publishes the view built for the current
		// start.
		currentView = metaDataView;
	}
	
	@Override
	protected void onStart() {
		super.onStart();

        // A new view is built on every start. Lists load now only when no splash is showing;
        // otherwise onSplashHidden triggers the reload. The replaced view is marked detached.
        if (metaDataView != null)
        	metaDataView.setDetached(true);
        metaDataView = createMetaDataView();
        if (!isSplashShowing())
        	metaDataView.loadLists(false);
	}
	
	@Override
	protected void onStop() {
		Log.d("WordListMetaDataActivity", "onStop");
		
	    if (metaDataView != null)
	    	metaDataView.isLoaded();
		
	    super.onStop();
	}
	
	@Override
	protected void onLogoutComplete() {
		// Builds a fresh view and reloads the lists for the logged-out state.
		reloadLists();
	}
}
