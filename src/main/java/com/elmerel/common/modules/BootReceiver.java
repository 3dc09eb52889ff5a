/*
 * Runs the word-of-the-day check when the broadcast arrives, then registers a daily repeating
 * alarm that delivers NotificationReceiver at about 11:00. Both steps stop early when the
 * notification preference is off; the preference defaults to on.
 */
package com.elmerel.common.modules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elmerel.common.Resources2.PrefKeys;

import java.util.Calendar;

/** *
 * this receiver checks whether to notify the user now and sets a daily alarm for the word-of-the-day notification.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BootReceiver", "onReceive");

        // false means the once-per-threshold rule in checkAndNotify applies.
        NotificationReceiver.checkAndNotify(context, false);

        scheduleDailyAlarm(context);
    }

    public static void scheduleDailyAlarm(Context context) {
        boolean wotd_notification = SharedPrefs.getBoolean(context.getString(PrefKeys.PREF_WOTD_NOTIF), true);
        if (!wotd_notification)
        {
            Log.i("BootReceiver", "notification disabled");
            return;
        }

        else Log.i("BootReceiver", "set alarm");

        // Example: at 14:30 the 11:00 target has passed, so the first alarm is 11:00 tomorrow; at
        // 09:00 it fires today.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 11);
        instance.set(Calendar.MINUTE, 0);
        if (instance.getTimeInMillis() < System.currentTimeMillis())
        	instance.set(Calendar.DAY_OF_YEAR, instance.get(Calendar.DAY_OF_YEAR)+1);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent2 = new Intent(context, NotificationReceiver.class);
        // Request code 0 with the same intent yields the same PendingIntent each time, so
        // scheduling again replaces the earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent2, 0);

        // An inexact repeating alarm lets the system shift the delivery time to batch alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
