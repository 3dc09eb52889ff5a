/*
 * Drives the preference list on SettingsActivity the way a user does. open builds the screen and
 * idles the main looper; row finds a preference's position by its key; tap clicks that position
 * and idles again, so any dialog or started activity is in place before the assertions. The tests
 * then check stored values in SharedPrefs, flags in Utilities and ApplicationData, the dialogs
 * shown and the intents started. A row of -1 is how a test shows that a preference is absent for
 * the current user.
 */
package com.elmerel.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elmerel.common.R;
import com.elmerel.common.activities.LoginDialogActivity;
import com.elmerel.common.activities.SettingsActivity;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.SharedPrefs;
import com.elmerel.common.tabs.Utilities;
import com.weltevex.wordgames.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LocalServer;

/** Settings: the preferences the fragment finds in settings.xml, and what each one does. */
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

    private static SettingsActivity open() {
        AppHost.signPackage();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** The settings row of the preference with this key, or -1. */
    private static int row(SettingsActivity settings, int key) {
        ListView list = settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Non-Preference items are skipped. The key is compared with the resource string, so
            // callers pass string ids, not key texts.
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && settings.getString(key).equals(((Preference) item).getKey())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row, as the user does. */
    private static void tap(SettingsActivity settings, int key) {
        int row = row(settings, key);
        // Fails with the key text as the message instead of clicking position -1.
        assertTrue(settings.getString(key), row >= 0);
        ((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void soundSwitchTurnsTheSoundEffectsOffAndOn() {
        SettingsActivity settings = open();
        // Sound starts on, and each tap flips both the Utilities flag and the stored preference.
        assertTrue(Utilities.hasObservableValue());
        tap(settings, R.string.PREF_SOUND);
        assertFalse(Utilities.hasObservableValue());
        // Each default is the opposite of the expected value, so the check passes only if the
        // preference was actually written.
        assertFalse(SharedPrefs.getBoolean(settings.getString(R.string.PREF_SOUND), true));
        tap(settings, R.string.PREF_SOUND);
        assertTrue(Utilities.hasObservableValue());
        assertTrue(SharedPrefs.getBoolean(settings.getString(R.string.PREF_SOUND), false));
    }

    @Test
    public void englishInterfaceIsSetOnlyAfterTheRestartIsConfirmed() {
        SettingsActivity settings = open();
        tap(settings, R.string.PREF_LANGUAGE_ENGLISH);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleText(ask.getWindow().getDecorView()).contains(settings.getString(R.string.change_language_message)));
        LinearLayout buttons = ask.findViewById(R.id.btnsLayout);
        // The second button declines: nothing is stored and the screen stays open.
        buttons.getChildAt(1).performClick();
        assertFalse(SharedPrefs.getBoolean("LANGUAGE_PREF_SET", false));
        assertFalse(settings.isFinishing());

        tap(settings, R.string.PREF_LANGUAGE_ENGLISH);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.btnsLayout)).getChildAt(0).performClick();
        // Confirming stores "en" as the language, marks the language as chosen, flags a restart
        // and finishes the screen.
        assertEquals("en", SharedPrefs.getString(settings.getString(R.string.PREF_LANGUAGE)));
        assertTrue(SharedPrefs.getBoolean(settings.getString(R.string.PREF_LANGUAGE_ENGLISH)));
        assertTrue(SharedPrefs.getBoolean("LANGUAGE_PREF_SET", false));
        assertTrue(ApplicationData.getInstance().isRestarting);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutTermsAndWebsiteOpenTheirPagesInTheBrowser() {
        SettingsActivity settings = open();
        // Keys and URLs are paired by index.
        int[] keys = {R.string.PREF_ABOUT, R.string.PREF_TOS, R.string.PREF_GO_TO_WEBSITE};
        int[] urls = {R.string.about_us_url, R.string.license_url, R.string.website_url};
        for (int i = 0; i < keys.length; i++) {
            tap(settings, keys[i]);
            Intent browser = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // startsWith allows the opened address to carry more after the configured URL.
            assertTrue(browser.getDataString().startsWith(settings.getString(urls[i])));
        }
    }

    @Test
    public void guestSeesNeitherChangePasswordNorChangeLevelAndIsAskedToLogInToEnlargeTheList() {
        SettingsActivity settings = open();
        // The test never logs in, so these checks describe what a guest sees.
        assertEquals(-1, row(settings, R.string.PREF_CHANGE_PASSWORD));
        assertEquals(-1, row(settings, R.string.PREF_CHANGE_LEVEL));
        assertTrue(row(settings, R.string.PREF_WOTD_NOTIF) >= 0);
        // For a guest, enlarging the personal word list leads to LoginDialogActivity instead.
        tap(settings, R.string.PREF_UPGRADE_PERSONAL_WORD_LIST);
        assertEquals(LoginDialogActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
