/*
 * Drives a reset-password form inside a given layout. The constructor looks up the views and
 * attaches the listeners, and a click on the reset button starts a ResetPasswordTask with the
 * typed email. The task's finish callback then restores the form and reports the outcome through
 * error dialogs or a popup. While a request runs, the progress bar is shown and the form hidden;
 * the callback reverses that before anything else. A successful reset ends in a popup whose OK
 * button finishes the host activity.
 */
package com.elmerel.common.controllers;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.dialogs.ErrorDialog;
import com.elmerel.common.dialogs.PopUpDialog;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.ResetPasswordTask;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.ITask;
import com.elmerel.common.utilities.Utilities;

import java.util.ArrayList;

public class ResetPasswordController 
{	
	//    === UI ===
	private EditText emailEditText;

	private Button resetBtn;
	
	private ProgressBar myProgressBar;
	
	private LinearLayout resetPasswordForm;
	
	private TextView responseTextView;
	
	private LinearLayout mainView;
	
	private Activity activity;
	
	//    === Tasks ===
	
	private ResetPasswordTask resetPasswordTask;	
	
	/**
	 * Runs when the task ends. It reads the resetPasswordTask field rather than the task argument,
	 * so it reports on the task most recently started by a click; the client ID it receives is not
	 * used.
	 */
	private IClientTask resetPasswordTaskClientTask = new IClientTask() {
		@Override
		public void onTaskFinish(int pClientID, ITask task) {
			
			myProgressBar.setVisibility(View.GONE);
			
			resetPasswordForm.setVisibility(View.VISIBLE);
			
			
			// A task exception takes priority over the response. Network failures get the network
			// error dialog, which registers a reconnect task, and every other failure gets a
			// generic error.
			if(resetPasswordTask.CheckTaskException())
			{
				if (resetPasswordTask.CheckNetworkException()){
					com.elmerel.common.dialogs.ErrorDialog.showNetworkErrorMessage(activity, activity.getString(R.string.error_network_message));
				}
				else{
					com.elmerel.common.dialogs.ErrorDialog.showErrorMessage(activity, activity.getString(R.string.error_drupal_unavailable), false);
				}
			}
			else
			{				
				 // Responses other than the three cases below fall to default and leave the form
				 // visible with no message.
				 switch(resetPasswordTask.response)
				{
					case SUCCESS:
					{
						ArrayList<PopUpDialog.PopUpDialogBtn> btns = new ArrayList<PopUpDialog.PopUpDialogBtn>();
						btns.add(new PopUpDialog.PopUpDialogBtn(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								activity.finish();
							}
						}, activity.getString(R.string.ok_button)));
						Utilities.showPopupMessage(activity, 
								activity.getString(R.string.reset_password_success_text), btns);
						
						break;
					}
					
					case EMAIL_NOT_FOUND:
						com.elmerel.common.dialogs.ErrorDialog.showErrorMessage(activity, 
								activity.getString(R.string.reset_password_not_fount_text), 
								false);
						
						break;
						
					case EMAIL_NOT_VALID:						
						com.elmerel.common.dialogs.ErrorDialog.showErrorMessage(activity, 
								activity.getString(R.string.reset_password_invalid_mail_text), 
								false);
						
						break;
						
					default:
						break;
				} 
			}
		}
	};
	
	// === Listeners ===
	
	private View.OnClickListener onResetBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) 
		{		
			GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.AnalyticsCategory.UserManagment, 
					GoogleAnalyticsHelper.AnalyticsAction.UserManagmentAction, "ResetPassword");
			
			emailEditText.clearFocus();
			Utilities.HideKeyboard(activity);
			Utilities.HideKeyboardOnField(emailEditText, activity);
			
			// The text is not checked here; a rejection comes back from the task and is shown by
			// the EMAIL_NOT_VALID case.
			String email = emailEditText.getText().toString();
			
			resetPasswordTask = new ResetPasswordTask(resetPasswordTaskClientTask, 
					2, email);
			resetPasswordTask.StartTask();
			
			myProgressBar.setVisibility(View.VISIBLE);
			
			resetPasswordForm.setVisibility(View.GONE);						
		}
	};
	
	private View.OnTouchListener onEmailEditTextTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) 
		{		
			responseTextView.setText("");
			responseTextView.setVisibility(View.GONE);
		
			// Returning false leaves the touch unconsumed, so the EditText still handles it
			// normally for focus and cursor placement.
			return false;
		}
	};	
	
	/**
	 * The layout must contain every view id looked up below. A missing one makes findViewById
	 * return null, and the calls that follow throw.
	 */
	public ResetPasswordController(LinearLayout view, Activity _activity) 
	{		
		this.mainView = view;		
		this.activity = _activity;		

		emailEditText = (EditText)view.findViewById(R.id.drupalEmailEditText);
		emailEditText.setHintTextColor(activity.getResources().getColor(R.color.user_input_search_hint_color));
		resetBtn = (Button)view.findViewById(R.id.resetPasswordBtn);
		myProgressBar = (ProgressBar)view.findViewById(R.id.myProgressBar);
		resetPasswordForm = (LinearLayout)view.findViewById(R.id.resetPasswordForm);
		responseTextView = (TextView)view.findViewById(R.id.responseTextView);

		resetBtn.setOnClickListener(onResetBtnClickListener);
		emailEditText.setOnTouchListener(onEmailEditTextTouchListener);
	}
}
