/*
 * Decides when to fetch the word of the day and shows it as a notification that opens a dictionary
 * search for the term. checkAndNotify is the shared entry point for the alarm, boot and
 * connectivity broadcasts. It starts GetTermOfTheDayTask only when no fetch is running, the
 * network is up, and the caller forces it or the last recorded notification is older than the
 * threshold. The static isRunning flag covers the whole cycle. Outside dev mode, being offline
 * enables ConnectionReciver so a later connectivity change retries, and starting a fetch disables
 * it.
 */
package com.elmerel.common.modules;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elmerel.common.Resources2;
import com.elmerel.common.Resources2.PrefKeys;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.config.Task;
import com.elmerel.common.config.TaskClient;
import com.elmerel.common.models.BaseTermOfTheDayModel;
import com.elmerel.common.tabs.Utilities;

/**
 * This receiver do the notification logic and notify the user
 */
public class NotificationReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.i(this.getClass().getSimpleName(), "onReceive");
        // Broadcasts other than CONNECTIVITY_ACTION, such as the daily alarm, pass true and skip
        // the time threshold; connectivity changes pass false and notify only once it has elapsed.
        boolean wotd_notification = SharedPrefs.getBoolean(context.getString(PrefKeys.PREF_WOTD_NOTIF), true);
        if (wotd_notification)
            checkAndNotify(context, !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()));

    }

    static boolean forceNotify = true;

    /**
     * A separate component, so connectivity broadcasts can be switched on and off through
     * PackageManager without touching the alarm receiver.
     */
    public static class ConnectionReciver extends NotificationReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.i("NotificationReceiver", "onReceive ConnectionReciver ");
            super.onReceive(context, intent);
        }
    }

    /**
     * Static guard against starting a second fetch while one is in flight; it is shared by every
     * caller in the process.
     */
    private static boolean isRunning = false;
    
    public static void checkAndNotify(final Context context, final boolean runTaskFromOnResume)
    {
        boolean wotd_notification = SharedPrefs.getBoolean(context.getString(PrefKeys.PREF_WOTD_NOTIF), true);
    	if (!wotd_notification)
    	{
            Log.i("NotificationReceiver", "notification disabled");

    		return;
    	}
    	
    	/* unless forced, notify at most once per threshold (24 hours and 5 minutes) */
    	int hoursThreshold = 24;
    	int min5 = 5*60*1000;
    	// Example: 24*60*60*1000 + 300000 = 86,700,000 ms.
    	long threshold = (hoursThreshold*60*60*1000)+min5;
    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	boolean is_connected = Utilities.isNetworkAvailable();
    	ComponentName cn = new ComponentName(context, ConnectionReciver.class);
    	long currTime = System.currentTimeMillis();
    	// The stored timestamp defaults to 0, so with no recorded notification the elapsed time
    	// exceeds the threshold and a fetch can start.
    	if (!isRunning && is_connected && (runTaskFromOnResume || System.currentTimeMillis() - SharedPrefs.getLong("LAST_NOTIFICATION_TIMESTAMP", 0) > threshold))
    	{
            Log.i("NotificationReceiver", "GetTermOfTheDayTask");
    		// Set before the task starts so overlapping broadcasts see it; only the failure branch
    		// of the callback or showNotification clears it.
    		isRunning = true;
    		GetTermOfTheDayTask task = new GetTermOfTheDayTask(new TaskClient() {

                @Override
                public void onTaskFinished(Task task) {
                    // A failed fetch or a response without a term only clears the flag; nothing is
                    // shown and no timestamp is written.
                    if (task.hasError() || ((GetTermOfTheDayTask) task).termOfTheDay == null) {
                        isRunning = false;
                    }
                    else {
                        // The timestamp is written only for forced runs, so runs admitted by the
                        // threshold leave it unchanged.
                        if (runTaskFromOnResume)
                            SharedPrefs.putLong("LAST_NOTIFICATION_TIMESTAMP", System.currentTimeMillis());

                        NotificationReceiver.showNotification(((GetTermOfTheDayTask) task).termOfTheDay);
                    }
                }
            }, 0);
    		
    		task.execute();

            // Once a fetch starts, the connectivity receiver is switched off; DONT_KILL_APP keeps
            // the process running while the component state changes.
            if (!AppConstants.isDevMode)
                context.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    	}
    	else
    	{
            Log.i("NotificationReceiver", "doesnt show notification . is connected:" + String.valueOf(is_connected) + " after 24 hours:" + String.valueOf(System.currentTimeMillis() - SharedPrefs.getLong("LAST_NOTIFICATION_TIMESTAMP", 0) > threshold) + " last time notification:" +
                    String.valueOf(SharedPrefs.getLong("LAST_NOTIFICATION_TIMESTAMP", 0)) + " current time:" + String.valueOf(currTime) + " s_running :" + String.valueOf(isRunning));

            // Only a lack of network enables the connectivity receiver; skipping because of the
            // threshold or a running fetch leaves it as it was.
            if (!AppConstants.isDevMode && !is_connected) {
                Log.i("NotificationReceiver", "set network connection reciever");
                context.getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
    	}

    }

    /**
     * Runs after a successful fetch and clears isRunning at the end so the next check can start
     * another fetch.
     */
    private static void showNotification(BaseTermOfTheDayModel termOfTheDay) {
    	String text = termOfTheDay.getColoredTerm().isEmpty() ? termOfTheDay.getSentenceToShow() : termOfTheDay.getColoredTerm();
        Context context = BritannicaAppliction.getInstance();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        String text2 = buildNotificationText(termOfTheDay, context);
        
        notificationBuilder.setContentTitle(context.getString(PrefKeys.home_live_tile_word_of_the_day_header));
        notificationBuilder.setContentText(text2);
        NotificationCompat.BigTextStyle notification = new NotificationCompat.BigTextStyle();
        notificationBuilder.setStyle(notification.bigText(text2));
        Bitmap notif_icon = BitmapFactory.decodeResource(context.getResources(), Resources2.drawable.icon);
        notificationBuilder.setLargeIcon(notif_icon);
        notificationBuilder.setSmallIcon(Resources2.drawable.notif_icon);

        // Sound defaults to on when the preference was never set.
        boolean wotd_notif_sound = SharedPrefs.getBoolean(context.getString(PrefKeys.PREF_WOTD_NOTIF_SOUND), true);
        if (wotd_notif_sound)
        notificationBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + Resources2.raw.sparkle_interface_sound_03));

        // Tapping opens DictionaryActivity as a search for the term, with extras marking the
        // notification as the source and carrying the whole term object.
        Intent intent = Utilities.createIntentForClassName(context, "com.elmerel.dictionary.activities.DictionaryActivity", true);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra("fromNotification", true);
        intent.putExtra(SearchManager.QUERY, termOfTheDay.getTermToSearch());
        intent.putExtra("WITH_INTERSTITAL_AD_INTENT_EXTRA", BritannicaAppliction.getInstance().settings.Config_Show_Interstital_Notification);
        intent.putExtra("caller", "WOTD-Notification");
        intent.putExtra("wotd", termOfTheDay);

        // Request code 1 with FLAG_CANCEL_CURRENT discards any earlier pending intent, so a tap
        // carries this term; notification id 1 likewise replaces an earlier notification instead
        // of stacking.
        PendingIntent contentIntent =   PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setAutoCancel(true);
        
        notificationManager.notify(1, notificationBuilder.build());

    	Log.i("NotificationReceiver", "showNotification time:" + String.valueOf(SharedPrefs.getLong("LAST_NOTIFICATION_TIMESTAMP", 0)));
        isRunning = false;
    }

    /**
     * Example: coloredTerm "apple" with sentence "Today's word is%ColoredTerm%" gives "Today's
     * word is apple". A sentence starting with the placeholder takes the header form: the
     * sub-header, a newline, then "apple".
     */
    private static String buildNotificationText(BaseTermOfTheDayModel termOfTheDay, Context context) {
        String text2;
        String coloredTerm = termOfTheDay.getColoredTerm();
        if (coloredTerm.equals(""))
        {
            // no colored term: show the sentence alone
            text2 = termOfTheDay.getSentenceToShow().trim();
        }
        else
        {
            String sentenceToShow = termOfTheDay.getSentenceToShow();
            // if there is text before %ColoredTerm%, put the colored term in its place.
            String[] split = sentenceToShow.split("%ColoredTerm%");
            // split[0] is the text before the first placeholder; an empty first part, or an empty
            // array when the sentence is only the placeholder, selects the header form.
            if (split.length > 0 && !split[0].isEmpty())
            {
                text2 = sentenceToShow.replace("%ColoredTerm%", " " + coloredTerm);
            }

            else // build string like: Word of the day is:\nterm
            {
                text2 = context.getString(PrefKeys.home_live_tile_word_of_the_day_sub_header) + "\n" + coloredTerm;
            }
        }
        return text2;
    }
}
