/*
 * Builds a title-less message dialog whose buttons come from a list of PopUpDialogBtn entries. The
 * constructor sets the message, then inflates one button per entry into a row. Each button runs
 * its own listener, if it has one, and then dismisses the dialog. onStop reports the time between
 * onStart and onStop to analytics.
 */
package com.elmerel.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.modules.GoogleAnalyticsHelper;

import java.util.List;

public class PopUpDialog extends Dialog {

	/**
	 * Pairs a button label with an optional click listener; a null listener gives a button that
	 * only closes the dialog.
	 */
	public static class PopUpDialogBtn{
		private String text;
		private View.OnClickListener clickListener;
		
		public PopUpDialogBtn(View.OnClickListener pListener, String pText){
			this.text = pText;
			this.clickListener = pListener;
		}
	}
	
	private	long 			_OnStartTime;
	protected Context _Context;
	private String _Msg;
	
	public PopUpDialog(Context context, String msg, List<PopUpDialogBtn> btns) {		
        super(context);
        _Context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.popup_dialog);        
        
        context.getResources();
        
        initMessage(msg);        
        initBtns(context, btns);
        this.setCanceledOnTouchOutside(false);
        _Msg = msg;
     
	}

	private void initMessage(String msg) {
		
		final TextView msgTextView = (TextView)findViewById(R.id.msgTextView);
		msgTextView.setText(msg);
	}

	
	private void initBtns(Context context,List<PopUpDialogBtn> btns) {
		final LinearLayout btnsLayout = (LinearLayout)findViewById(R.id.btnsLayout); 
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		boolean isFirstBtn = true;
		// An empty list adds no buttons, so the dialog then has no button that closes it.
		for (final PopUpDialogBtn popUpDialogBtn : btns) {
			final Button btn = (Button) inflater.inflate(R.layout.popup_btn, btnsLayout, false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btn.getLayoutParams());						
			// Buttons share the row equally by weight: with three entries, each gets 1/3, about
			// 0.333.
			lp.weight = 1f/btns.size(); 
			if (!isFirstBtn){
				// Every button after the first gets a 1 dp left margin converted to pixels, for
				// example 2 px at a display density of 2.0.
				int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
				lp.setMargins(leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
			}
			btn.setText(popUpDialogBtn.text);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (popUpDialogBtn.clickListener!=null){
						popUpDialogBtn.clickListener.onClick(v);
					}
					
					// The entry's listener runs first and the dismiss always follows, whatever the
					// listener did.
					PopUpDialog.this.dismiss();
				}
			});
			btnsLayout.addView(btn, lp);
			isFirstBtn = false;
		}
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		_OnStartTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onStop() 
	{
		GoogleAnalyticsHelper.sendEvent(
			GoogleAnalyticsHelper.AnalyticsCategory.Quiz,
			GoogleAnalyticsHelper.AnalyticsAction.DialogViewTime,
				getClass().getSimpleName() + ": " + _Msg.substring(0, Math.min(20, _Msg.length())),
				(System.currentTimeMillis() - _OnStartTime)/1000);
		
		super.onStop();
	}
}
