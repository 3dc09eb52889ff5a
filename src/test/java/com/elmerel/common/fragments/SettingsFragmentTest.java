package com.elmerel.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.elmerel.common.R;
import com.elmerel.common.activities.SettingsActivity;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.wordgames.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void soundSwitchTurnsSoundEffectsOff() throws Exception {
        AppHost.signPackage();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utilities.hasObservableValue());
        click(activity, R.string.PREF_SOUND);
        assertFalse(Utilities.hasObservableValue());
        click(activity, R.string.PREF_LANGUAGE_ENGLISH);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println(AppHost.visibleText(d.getWindow().getDecorView()));
        click(activity, R.string.PREF_ABOUT);
        System.out.println(shadowOf(activity).getNextStartedActivity());
    }

    /** Taps the settings row of the preference with the given key. */
    static void click(SettingsActivity activity, int key) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference
                    && activity.getString(key).equals(((android.preference.Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preference " + activity.getString(key));
    }
}
