/*
 * Drives the word-of-the-day receiver by broadcasting intents into the Robolectric application,
 * then reading back what the shadow NotificationManager and AlarmManager hold. Each test follows
 * the same path: it sets preferences through SharedPrefs or the network state through AppHost,
 * broadcasts, pumps the main looper, and inspects notification id 1 and the next scheduled alarm.
 * One LocalServer is started once for the whole class on a fixed port with a fixed "today", and it
 * serves the word the tests expect ("river"). backOnline runs after every test, so a test that
 * switched the network off leaves the next one online.
 */
package com.elmerel.common.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elmerel.common.R;
import com.weltevex.wordgames.AppHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.util.Calendar;

import stubserver.LocalServer;

/** The word-of-the-day notification: boot and the daily alarm, the 24-hour rule, offline, the switches. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    static LocalServer server;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both managers come from the same application the broadcasts go to, so their shadows see
     * whatever the receiver posts or schedules.
     */
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
        server.setToday(LocalDate.of(2026, 12, 16));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void backOnline() throws Exception {
        AppHost.setOnline(true);
    }

    /**
     * sendBroadcast only queues the delivery; idling the main looper runs the receiver before the
     * caller inspects anything.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 seconds for notification id 1, then reads it whatever waitFor answered,
     * so the result is null if nothing was posted in time.
     */
    private Notification posted() throws Exception {
        AppHost.waitFor(() -> shadowOf(notifications).getNotification(1) != null, 10);
        return shadowOf(notifications).getNotification(1);
    }

    /**
     * Same read as posted with a wait the caller chooses; tests that expect no notification pass 1
     * second, so the null outcome returns quickly.
     */
    private Notification postedWithin(int seconds) throws Exception {
        AppHost.waitFor(() -> shadowOf(notifications).getNotification(1) != null, seconds);
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void bootPostsTheServedWordThatOpensTheDictionaryAndArmsTheDailyAlarm() throws Exception {
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        Notification n = posted();
        assertNotNull(n);
        assertEquals(app.getString(R.string.home_live_tile_word_of_the_day_header), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("river", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("the notification sound is on unless switched off", n.sound);

        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.elmerel.dictionary.activities.DictionaryActivity", open.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, open.getAction());
        assertEquals("river", open.getStringExtra(SearchManager.QUERY));

        // The alarm must repeat every INTERVAL_DAY at hour 11 in local time, and its first trigger
        // must lie after now, so boot does not schedule a time already past.
        ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(daily.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void withinADayOfTheLastOneOnlyTheDailyAlarmNotifies() throws Exception {
        // A timestamp one minute old puts the next notification inside the 24-hour window, so the
        // boot broadcast is expected to post nothing.
        SharedPrefs.putLong("LAST_NOTIFICATION_TIMESTAMP", System.currentTimeMillis() - 60_000);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(postedWithin(1));

        long before = System.currentTimeMillis();
        // Fires the alarm's own PendingIntent, the path the daily alarm takes; this must post
        // despite the recent timestamp and move the timestamp to at least before.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("river", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(SharedPrefs.getLong("LAST_NOTIFICATION_TIMESTAMP", 0) >= before);
    }

    @Test
    public void offlineTheConnectionReceiverWaitsForTheNetwork() throws Exception {
        // ConnectionReciver is switched through PackageManager: enabled while a notification waits
        // for the network, and disabled again once the word has been posted.
        ComponentName waiting = new ComponentName(app, NotificationReceiver.ConnectionReciver.class);
        AppHost.setOnline(false);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(waiting));
        assertNull(postedWithin(1));

        AppHost.setOnline(true);
        // The order matters: the network is restored first, so that the connectivity broadcast
        // reaching the waiting receiver can fetch the word and let it disable itself.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals("river", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(waiting));
    }

    @Test
    public void theSettingsSwitchesTurnOffTheNotificationAndItsSound() throws Exception {
        // With the notification switch off, boot must neither post anything nor arm the daily
        // alarm.
        SharedPrefs.putBoolean(app.getString(R.string.PREF_WOTD_NOTIF), false);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(postedWithin(1));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        SharedPrefs.putBoolean(app.getString(R.string.PREF_WOTD_NOTIF), true);
        // The sound switch only matters while the notification switch is on; the second boot must
        // post with a sound of null rather than a default sound.
        SharedPrefs.putBoolean(app.getString(R.string.PREF_WOTD_NOTIF_SOUND), false);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(posted().sound);
    }
}
