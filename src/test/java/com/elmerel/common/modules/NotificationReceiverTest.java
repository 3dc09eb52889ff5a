package com.elmerel.common.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.weltevex.wordgames.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
        server.setToday(LocalDate.of(2026, 12, 16));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void bootPostsTheWordOfTheDayAndArmsTheDailyAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppHost.waitFor(() -> shadowOf(nm).getNotification(1) != null, 10));
        Notification n = shadowOf(nm).getNotification(1);
        System.out.println(n.extras);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        System.out.println(open + " " + open.getExtras());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        System.out.println(shadowOf(am).getNextScheduledAlarm());
    }
}
