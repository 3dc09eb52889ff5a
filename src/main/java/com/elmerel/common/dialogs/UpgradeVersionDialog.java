/*
 * Offers an app upgrade. show() displays the dialog only in non-debug builds, and only when the
 * installed version code is below the latest version from the application's settings. The upgrade
 * button opens the app's store page through a market URI, and the no thanks button just closes.
 * Both report their click to analytics before dismissing.
 */
package com.elmerel.common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elmerel.common.R;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.modules.GoogleAnalyticsHelper;
import com.elmerel.common.utilities.Utilities;

public class UpgradeVersionDialog extends Dialog 
{
	private	long 			_OnStartTime;

	private Activity _activity;

	private String LOG_TAG = "UpgradeVersionDialog"; 

	private final View.OnClickListener onUpgradeClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			sendGoogleAnalyticsEvent(GoogleAnalyticsHelper.AnalyticsLabel.UpgradeDialogOkClick);

			Intent intent = new Intent(Intent.ACTION_VIEW);

			String packageName = _activity.getApplicationContext().getPackageName();
			// Built from the running package name, so it points at the store entry for whichever
			// app this code runs in.
			String url = "market://details?id=" + packageName;

			intent.setData(Uri.parse(url));
			try
			{
				_activity.startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				// With no app to handle the market URI, the failure is only logged, and the dialog
				// is still dismissed below.
				Log.w(LOG_TAG, "No activity found to open the store link", e);
			}


			UpgradeVersionDialog.this.dismiss();
		}
	};

	private final View.OnClickListener onNoThanksClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			sendGoogleAnalyticsEvent(GoogleAnalyticsHelper.AnalyticsLabel.UpgradeDialogNoThanksClick);
			UpgradeVersionDialog.this.dismiss();
		}
	};


	public UpgradeVersionDialog(Activity activity) 
	{
		super(activity);

		_activity = activity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upgrade_version_dialog);

		final Button noThanksBtn = (Button)findViewById(R.id.noThanksBtn);
		final Button upgradeBtn = (Button)findViewById(R.id.goToStoreBtn);

		upgradeBtn.setOnClickListener(onUpgradeClick);
		noThanksBtn.setOnClickListener(onNoThanksClick);


		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() 
	{
		int currentVersion = Utilities.getVersionCode(_activity);
		String latestVersion = BritannicaAppliction.getInstance().settings.Config_Latest_App_Version;
		
		// latestVersion must be a decimal integer string, or Integer.valueOf throws. For example,
		// version code 41 against "42" shows the dialog; against "41" nothing happens and onStart
		// never runs.
		if (!ConstsCommon.isDebugMode && (currentVersion < Integer.valueOf(latestVersion)) )
		{
			super.show();			
		}
	}

	private void sendGoogleAnalyticsEvent(String label)
	{
		GoogleAnalyticsHelper.sendEvent(GoogleAnalyticsHelper.GACategory, GoogleAnalyticsHelper.AnalyticsAction.UpgradeDialog, label);		
	}

	@Override
	protected void onStart() 
	{		
		super.onStart();
		_OnStartTime = System.currentTimeMillis();
	}

	@Override
	protected void onStop() 
	{
		// Visible time is sent in whole seconds, and only when the dialog was actually shown,
		// since onStop follows onStart.
		GoogleAnalyticsHelper.sendEvent(
				GoogleAnalyticsHelper.AnalyticsCategory.Quiz,
				GoogleAnalyticsHelper.AnalyticsAction.DialogViewTime,
				getClass().getSimpleName(),
				( System.currentTimeMillis() - _OnStartTime ) / 1000);	

		super.onStop();
	}
}
