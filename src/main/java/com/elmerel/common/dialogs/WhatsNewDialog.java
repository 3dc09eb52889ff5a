/*
 * Shows a fixed what's-new layout with a single OK button that dismisses it. On start, it records
 * the current version code in shared preferences under WHATS_NEW_SHOWN_IN_VERSION.
 */
package com.elmerel.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.utilities.Utilities;

public class WhatsNewDialog extends Dialog {
	public static String WHATS_NEW_SHOWN_IN_VERSION = "WHATS_NEW_SHOWN_IN_VERSION";
	
	public WhatsNewDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_whats_new);
		findViewById(R.id.whats_new_ok_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		TextView view = (TextView)findViewById(R.id.whats_new_text);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Written each time the dialog starts, so the stored value is the version code of the
		// latest showing.
		SharedPrefs.putInt(WHATS_NEW_SHOWN_IN_VERSION,Utilities.getVersionCode(BritannicaAppliction.getInstance()));
	}
	
	/**
	 * Builds a new dialog on every call; nothing here stops two from showing at once.
	 */
	public static void showWhatsNew(Context context){
		new WhatsNewDialog(context).show();
	}
}
