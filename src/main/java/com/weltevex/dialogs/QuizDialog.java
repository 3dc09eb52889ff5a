/*
 * Base dialog for dialogs shown over a multiple-choice quiz. When the dialog stops, it clears the
 * shared dialog-shown flag, resumes the quiz view's timer and reports to analytics, in whole
 * seconds, how long it was open, measured from the time recorded in onStart.
 */
package com.weltevex.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.weltevex.views.MultiChoiceView;

public class QuizDialog extends Dialog {

	protected MultiChoiceView view;
	public QuizDialog(Context context, MultiChoiceView pView) {
		super(context);
		view = pView; 
	}

	private long _OnStartTime;

	@Override
	protected void onStart() {
		super.onStart();
		_OnStartTime = System.currentTimeMillis();
		
	}
	
	@Override
	protected void onStop() {
		MultiChoiceView.setIsDialogBeingShown(false);
		view.resumeMultiChoiceTimer();
		// Integer division truncates the duration, so a dialog open for 2999 ms is reported as 2
		// seconds.
		GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.AnalyticsCategory.Quiz, GoogleAnalyticsHelper.AnalyticsAction.DialogViewTime,
				this.getClass().getSimpleName(),
				  ((System.currentTimeMillis() - _OnStartTime) / 1000L)); 
		super.onStop();
	}
}
