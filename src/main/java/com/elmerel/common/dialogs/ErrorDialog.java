/*
 * Shows one error dialog at a time: the static showErrorMessage overloads dismiss the previously
 * shown instance before building and showing a new one. The network variants also register a
 * reconnect runnable with Utilities, so the dialog can be closed from outside. onStop unregisters
 * that runnable and reports how long the dialog stayed visible.
 */
package com.elmerel.common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.utilities.Utilities;

public class ErrorDialog extends Dialog 
{
	private	long 			_OnStartTime;
	private String _ErrorMsg;
	/**
	 * Last dialog shown through showErrorMessage, replaced on each call; it is what lets a new
	 * message close the old one.
	 */
	private static ErrorDialog instance;	
	
	private Runnable reconnectRunnable = new Runnable() {
		@Override
		public void run() {
			// Calls Dialog.dismiss directly; this class does not override dismiss, so the effect
			// is that of a normal dismiss.
			ErrorDialog.super.dismiss();
		}
	};
	
	private ErrorDialog(final Context pContext, final String errorMsg, final boolean isNetworkMessage, final boolean closeActivity) {
		super(pContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.error_dialog);
        
		final TextView errorTextView = (TextView)findViewById(R.id.errorTextView);
		errorTextView.setText(errorMsg);
		_ErrorMsg = errorMsg;
		
		
		final Button okBtn = (Button)findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ErrorDialog.this.dismiss();
				// With closeActivity true, the context must be an Activity, otherwise this cast
				// throws ClassCastException.
				if (closeActivity){
				((Activity)pContext).finish();
				}		
				
			}
		});
        this.setCanceledOnTouchOutside(false);
        
        if (isNetworkMessage){
        	Utilities.addReconnectTask(this.reconnectRunnable);
        }
	}	
	
	public static synchronized void showErrorMessage(final Context pContext, final String errorMsg, final boolean isNetorkMsg){
		showErrorMessage(pContext, errorMsg, isNetorkMsg, false);
	}
	
	public static synchronized void showErrorMessage(final Context pContext, final String errorMsg, final boolean isNetorkMsg, boolean closeActivity){		
		// A null context or a null or empty message shows nothing and leaves any current dialog
		// open.
		if ((pContext==null) ||  (errorMsg==null) || (errorMsg.isEmpty())){
			return;
		}
		
		if (instance!= null){
			instance.dismiss();
		}	
		
		instance = new ErrorDialog(pContext, errorMsg, isNetorkMsg, closeActivity);
		instance.show();
    }
	
	public static void showNetworkErrorMessage(final Context pContext, final String errorMsg){
		showNetworkErrorMessage(pContext, errorMsg, false);
	}
	
	public static void showNetworkErrorMessage(final Context pContext, final String errorMsg, boolean closeActivity){
		showErrorMessage(pContext, errorMsg, true, closeActivity);
	}
	
	@Override
	protected void onStart() {	
		super.onStart();
		_OnStartTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onStop() 
	{
		Utilities.removeReconnectTask(this.reconnectRunnable);
		
			// Logs the first 20 characters of the message and the visible time in whole seconds:
			// 4,900 ms since onStart becomes 4.
			GoogleAnalyticsHelper.sendEvent(
				GoogleAnalyticsHelper.AnalyticsCategory.Quiz,
				GoogleAnalyticsHelper.AnalyticsAction.DialogViewTime,
					getClass().getSimpleName() + ": " + _ErrorMsg.substring(0, Math.min(20, _ErrorMsg.length())),
					(System.currentTimeMillis() - _OnStartTime)/1000);
		
		super.onStop();
	}

}
