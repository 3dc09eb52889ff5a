/*
 * Shows the quiz introduction at most once at a time, and only while the user has not opted out.
 * The synchronized static factory creates and shows the dialog only when no instance is held and
 * the preference allows it. Dismissing the dialog saves the opt-out if its checkbox is ticked and
 * releases the instance, and removing the window releases it too, so a later call can show a new
 * one.
 */
package com.weltevex.dialogs;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.views.CheckBoxWithRtlSupport;
import com.weltevex.views.MultiChoiceView;
import com.weltevex.wordgames.R;

public class QuizIntroductionDialog extends QuizDialog {

	/**
	 * Holds the single open instance until dismiss or window removal releases it, so repeated calls while it is
	 * showing create nothing new.
	 */
	private static QuizIntroductionDialog instatnce;
	Context _context;

	private  CheckBoxWithRtlSupport checkBox;

	/**
	 * Private, so every instance is created through showQuizIntroductionDialog and its guard.
	 */
	private QuizIntroductionDialog(Context context, MultiChoiceView pView) {
		super(context, pView);
		_context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quiz_introduction_dialofg);

		Button startBtn = (Button) findViewById(R.id.startBtn);
		startBtn.setOnClickListener(onStartClick); 

		checkBox = (CheckBoxWithRtlSupport) findViewById(R.id.noMoreCheckBox);

		this.setCanceledOnTouchOutside(false);
	}

	public static synchronized void showQuizIntroductionDialog(Context _context,
			MultiChoiceView view) {

		// The preference read defaults to true, so the dialog is shown when no value has been
		// stored yet.
		if (instatnce == null
				&& SharedPrefs.getBoolean("PREF_SHOW_QUIZ_INTRODUCTION", true)) {
			instatnce = new QuizIntroductionDialog(_context, view);
			instatnce.show();
			// The flag is raised after show; QuizDialog.onStop lowers it again.
			MultiChoiceView.setIsDialogBeingShown(true);
		}
		
	}

	private final View.OnClickListener onStartClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	@Override
	public void dismiss(){
		super.dismiss();
		
		// The checkbox can only switch the preference off; nothing here writes true back.
		if (checkBox.isChecked())
			SharedPrefs.putBoolean("PREF_SHOW_QUIZ_INTRODUCTION", false);
		releaseInstance();
		
		
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The window is also removed when the owning activity is destroyed without dismiss.
		if (instatnce == this)
			releaseInstance();
	}
	
	/**
	 * Uses the same class-level lock as showQuizIntroductionDialog, so a release cannot interleave
	 * with the check-and-create step.
	 */
	private synchronized static void releaseInstance(){
		instatnce = null;
	}
	


}
