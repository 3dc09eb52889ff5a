/*
 * Asks the user to share the app with three buttons. Share opens the share-app screen through
 * Navigator, no thanks declines, and remind me later just closes. Share, no thanks and the back
 * key set the isShareVisible preference to false, while remind me later leaves it untouched. Every
 * dismiss, however it is triggered, finishes the activity hosting the dialog, and each choice is
 * sent to analytics.
 */
package com.elmerel.common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elmerel.common.R;
import com.elmerel.common.consts.EnumCommon;
import com.elmerel.common.models.CustomTypefaceSpan;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.modules.Navigator;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.utilities.Utilities;

public class ShareAppDialog extends Dialog {
	private long _OnStartTime;
	private Activity _activity;
	
	
	private final View.OnClickListener onShareClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShareAppDialog.this.sendGoogleAnalyticsEvent(GoogleAnalyticsHelper.AnalyticsLabel.ShareDialogOkClick);
			Navigator.NavigateToActivity(EnumCommon.Activities.ShareAppAction, _activity);
			// Navigation is requested before the dismiss, whose listener finishes this activity,
			// so the share screen is started while the host is still alive.
			SharedPrefs.putBoolean("isShareVisible", false);
			ShareAppDialog.this.dismiss();
		}
	};

	private final View.OnClickListener onNoThanksClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShareAppDialog.this.sendGoogleAnalyticsEvent(GoogleAnalyticsHelper.AnalyticsLabel.ShareDialogNoThanksClick);
			SharedPrefs.putBoolean("isShareVisible", false);
			ShareAppDialog.this.dismiss();
		}
	};
	
	private final View.OnClickListener onRemindMeLaterClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShareAppDialog.this.sendGoogleAnalyticsEvent(GoogleAnalyticsHelper.AnalyticsLabel.ShareDialogRemindMeLaterClick);
			ShareAppDialog.this.dismiss();
		}
	};
	
	/**
	 * Attached in the constructor, so it runs on every dismiss, including those after a button
	 * click and after a back-key cancel.
	 */
	private DialogInterface.OnDismissListener onDissmiss = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			_activity.finish();
		}
	};
	
	/**
	 * The back key cancels the dialog; a cancel is followed by a dismiss, so after this runs,
	 * onDissmiss still finishes the activity.
	 */
	private final DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			ShareAppDialog.this.sendGoogleAnalyticsEvent("ShareDialogBackClicked");
			SharedPrefs.putBoolean("isShareVisible", false);
		}
	};

	
	public ShareAppDialog(Activity activity) {
		super(activity);
		
		_activity = activity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_app_dialog);

		final Button noThanksBtn = (Button) findViewById(R.id.sharedAppNoThanksBtn);
        final Button shareBtn = (Button) findViewById(R.id.sharedAppOkBtn);
        final Button remindMeBtn = (Button) findViewById(R.id.sharedAppRemindMeLaterBtn);

        Typeface customFont = Utilities.getSpecialCharsTypeFace(this.getContext());
		TypefaceSpan customFontSpan = new CustomTypefaceSpan("", customFont);
		// The button text becomes the resource prefix, a space and the layout text. The span
		// covers index 0 to 1 only, so just the prefix's first character is drawn in the
		// special-chars typeface.
		Spannable shareText = new SpannableString(_activity.getResources().getString(R.string.britannica_font_share) 
				+ " " + shareBtn.getText());
		shareText.setSpan(customFontSpan, 0, 1,  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		shareBtn.setText(shareText);
		
		shareBtn.setOnClickListener(onShareClick);	
		noThanksBtn.setOnClickListener(onNoThanksClick);
		remindMeBtn.setOnClickListener(onRemindMeLaterClick);
		setOnDismissListener(onDissmiss);
		setOnCancelListener(onCancel);
		
		setCanceledOnTouchOutside(false);
	}
	
	private void sendGoogleAnalyticsEvent(String label) {
		GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.GACategory, GoogleAnalyticsHelper.AnalyticsAction.ShareDialog, label);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		_OnStartTime = System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		// Reports only the class name and the visible time in whole seconds; for example, 12,300
		// ms gives 12.
		GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.AnalyticsCategory.Quiz, 
				GoogleAnalyticsHelper.AnalyticsAction.DialogViewTime,
				getClass().getSimpleName(), (System.currentTimeMillis() - _OnStartTime) / 1000);

		super.onStop();
	}
}
