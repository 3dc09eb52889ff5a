/*
 * Turns broadcasts into a term-of-the-day notification. When the debug flag is on, DISABLED is
 * false and a network is connected, onReceive starts a GetTermOfTheDayTask whose result comes back
 * through _task. A successful result is posted as a notification that opens a dictionary search,
 * and the posting time is saved. The static s_running flag blocks a second fetch until the current
 * one ends. Connectivity-change broadcasts start a fetch only when more than a day has passed
 * since the last saved time.
 */
package com.weltevex.modules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.consts.ConstsCommon;
import com.elmerel.common.models.BaseTermOfTheDayModel;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.GetTermOfTheDayTask;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.observers.IClientTask;
import com.elmerel.common.observers.ITask;
import com.elmerel.common.utilities.Utilities;
import com.weltevex.wordgames.R;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(getClass().getSimpleName(), "onReceive");
		// DISABLED starts as true, so nothing below runs unless it is set to false.
		if (ConstsCommon.isDebugMode && !DISABLED) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
			// connectivity broadcasts show at most one notification per day
			if (!s_running && isConnected && (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || 
					(System.currentTimeMillis() - SharedPrefs.getLong(LAST_NOTIFICATION_TIMESTAMP, 0)) > DAY)) {
				// Set before the task starts, so broadcasts that arrive mid-fetch are ignored.
				s_running = true;
				new GetTermOfTheDayTask(_task, 0).StartTask();
			}

		}
	}

	private static boolean s_running = false;

	/**
	 * 86,400,000 milliseconds, which still fits in int arithmetic.
	 */
	private static final long DAY = 24 * 3600 * 1000;
	private static final String LAST_NOTIFICATION_TIMESTAMP = "LAST_NOTIFICATION_TIMESTAMP";

	private void showNotification(BaseTermOfTheDayModel term) {
		Log.i(getClass().getSimpleName(), "showNotification: " + term.getSentenceToShow());
		final Context context = BritannicaAppliction.getInstance();

		final NotificationManager notMan = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = new Notification.Builder(context);
		mBuilder.setContentText(term.getSentenceToShow());
		mBuilder.setContentTitle(context.getString(R.string.home_live_tile_word_of_the_day_header));
		mBuilder.setSmallIcon(R.drawable.icon);
		android.content.Intent i = Utilities.GetIntentHelper(context, "com.elmerel.dictionary.activities.DictionaryActivity", true);
		i.setAction(android.content.Intent.ACTION_SEARCH);
		i.putExtra("showInterstitalAd", true);
		ApplicationData.getInstance().currentDictionrySearch = term.getTermToSearch();
		// The sentence's hash serves as both request code and notification id, so the same
		// sentence replaces its earlier notification.
		PendingIntent pi = PendingIntent.getActivity(context, term.getSentenceToShow().hashCode(), i, PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(pi);
		mBuilder.setAutoCancel(true);
		 notMan.notify(term.getSentenceToShow().hashCode(), mBuilder.getNotification());
		 SharedPrefs.putLong(LAST_NOTIFICATION_TIMESTAMP, System.currentTimeMillis());
		 s_running = false;
	}
	
	static boolean DISABLED = true;

	IClientTask _task = new IClientTask() {

		@Override
		public void onTaskFinish(int pClientID, ITask pTask) {
			final ITask task = pTask;
			if (!task.CheckTaskException() && ((GetTermOfTheDayTask)task).termOfTheDayModel != null) {
				showNotification(((GetTermOfTheDayTask)task).termOfTheDayModel);
			} else {
				 // Cleared on failure or a missing model so that a later broadcast can retry.
				 s_running = false;
			}
		}

	};
}
