/*
 * Opens the screens that show the upgrade, what's-new and share-app dialogs, and checks each
 * dialog's text, its buttons and how often it appears. open builds the activity and then idles the
 * main looper, so dialogs posted during start-up are on screen before the test looks. shown counts
 * the dialogs of one class among all dialogs shown so far in the test, which lets a test open a
 * screen a second time and check that the dialog did not come back. The once-only behaviour rests
 * on state that outlives an activity, such as the static flag on UpgradeDialog and the stored
 * what's-new key.
 */
package com.elmerel.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elmerel.common.R;
import com.elmerel.common.activities.SettingsActivity;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.models.NavigationDrawerItem;
import com.elmerel.common.modules.SharedPrefs;
import com.weltevex.activities.HomeActivity;
import com.weltevex.wordgames.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LocalServer;

/** Update, what's-new and share-app dialogs, from the screens that show them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        AppHost.signPackage();
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Idling runs work posted during start-up, so queued dialogs are showing when open
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static long shown(Class<? extends Dialog> kind) {
        return ShadowDialog.getShownDialogs().stream().filter(kind::isInstance).count();
    }

    @Test
    public void outdatedAppOffersItsStorePageOncePerRun() {
        // A latest version of "2" is what makes SettingsActivity offer the upgrade here. The
        // static flag is cleared so an earlier test cannot have used up the single showing.
        BritannicaAppliction.getInstance().settings.Config_Latest_App_Version = "2";
        UpgradeDialog.shown = false;
        SettingsActivity screen = open(SettingsActivity.class);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade instanceof UpgradeDialog);
        assertTrue(AppHost.visibleText(upgrade.getWindow().getDecorView()).contains(screen.getString(R.string.upgrade_version_message)));
        ((LinearLayout) upgrade.findViewById(R.id.btnsLayout)).getChildAt(0).performClick();
        assertEquals("market://details?id=" + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(upgrade.isShowing());

        open(SettingsActivity.class);
        // The second SettingsActivity adds no upgrade dialog, so the count across both screens
        // stays 1.
        assertEquals(1, shown(UpgradeDialog.class));
    }

    @Test
    public void whatsNewShowsOncePerVersion() {
        open(HomeActivity.class);
        Dialog whatsNew = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WhatsNewDialog).findFirst().get();
        assertEquals(3, ((LinearLayout) whatsNew.findViewById(R.id.whats_new_list)).getChildCount());
        whatsNew.findViewById(R.id.whats_new_ok_btn).performClick();
        assertFalse(whatsNew.isShowing());
        // Confirming stores 1 under the what's-new key, and that stored value is what stops it
        // from showing again.
        assertEquals(1, SharedPrefs.getInt(WhatsNewDialog.whatsNewKey, 0));

        open(HomeActivity.class);
        assertEquals(1, shown(WhatsNewDialog.class));
    }

    @Test
    public void backAtTheRootOffersToShareTheAppUntilAnswered() {
        HomeActivity withDrawer = open(HomeActivity.class);
        ((DrawerLayout) withDrawer.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        withDrawer.onBackPressed();
        // Idling gives a share dialog the chance to appear before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("back with the drawer open only closes it", 0, shown(ShareAppDialog.class));
        assertFalse(withDrawer.isFinishing());

        HomeActivity home = open(HomeActivity.class);
        home.onBackPressed();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareAppDialog);
        // Confirming starts a send intent carrying the share text and then finishes the home
        // screen.
        share.findViewById(R.id.sharedAppOkBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(home.getString(R.string.share_body), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(home.isFinishing());

        HomeActivity again = open(HomeActivity.class);
        again.onBackPressed();
        // Once answered, back on a new home screen finishes straight away and no second share
        // dialog is added.
        assertEquals(1, shown(ShareAppDialog.class));
        assertTrue(again.isFinishing());
    }

    @Test
    public void drawerShareItemSharesTheApp() {
        SettingsActivity screen = open(SettingsActivity.class);
        ListView drawer = screen.findViewById(R.id.left_drawer);
        // Clicks the row titled "Share the app". If no row matches, nothing is clicked and the
        // next started activity is null, so the checks that follow fail.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if ("Share the app".equals(((NavigationDrawerItem) drawer.getAdapter().getItem(i)).IconTitle)) {
                drawer.performItemClick(null, i, i);
            }
        }
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(screen.getString(R.string.share_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
