/*
 * Starts the app as a user does, through SplashScreenActivity into HomeActivity, and checks the ad
 * banner and the navigation drawer before and after a store purchase. launchHome, drawerPosition
 * and clickDrawerItem are the shared path: each test launches the home screen and then clicks a
 * drawer row by its title. BillingHelper.recordTestPurchase decides what the store reports;
 * without it the store answers that nothing was bought. One LocalServer serves the whole class.
 */
package com.elmerel.common.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmerel.billing.BillingHelper;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.NavigationDrawerItem;
import com.weltevex.activities.HomeActivity;
import com.weltevex.wordgames.AppHost;
import com.weltevex.wordgames.R;
import com.weltevex.wordgames.SplashScreenActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import stubserver.LocalServer;

/** Remove ads: the drawer item runs the store purchase; only a purchase the store reports removes the ads. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Idling three seconds lets the splash screen start its next activity, and HomeActivity is
     * built from that same intent so it gets whatever extras the splash screen passes.
     */
    private static HomeActivity launchHome() {
        AppHost.signPackage();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /**
     * Linear scan of the drawer adapter by IconTitle; the -1 result for a missing title is how the
     * tests tell that the item has been removed.
     */
    private static int drawerPosition(HomeActivity home, String title) {
        ListAdapter drawer = ((ListView) home.findViewById(R.id.left_drawer)).getAdapter();
        for (int i = 0; i < drawer.getCount(); i++) {
            if (title.equals(((NavigationDrawerItem) drawer.getItem(i)).IconTitle)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clicks through the ListView so the drawer's item-click listener runs; the title must be
     * present, because its position is passed on unchecked.
     */
    private static void clickDrawerItem(HomeActivity home, String title) {
        ListView drawer = home.findViewById(R.id.left_drawer);
        int position = drawerPosition(home, title);
        drawer.performItemClick(null, position, position);
    }

    @Test
    public void unpaidShowsTheBannerAndKeepsTheRemoveAdsItem() throws Exception {
        HomeActivity home = launchHome();
        WebView banner = home.findViewById(R.id.WelteVexBannerWebView);
        assertTrue(banner.isShown());
        assertEquals(BritannicaAppliction.getInstance().settings.Config_Ads_BottomBanner_CustomSDK_URL,
                shadowOf(banner).getLastLoadedUrl());
        assertEquals(View.VISIBLE, home.findViewById(R.id.live_tile_remove_ads).getVisibility());

        // The latest dialog is captured before the click, so any dialog the purchase flow shows
        // would replace it and fail the final assertion.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        clickDrawerItem(home, "Remove ads");
        // The condition never holds, so this only lets two seconds pass for the store's answer.
        AppHost.waitFor(() -> false, 2);

        assertTrue("the store answers unpaid, so the item stays", drawerPosition(home, "Remove ads") >= 0);
        assertTrue(banner.isShown());
        assertEquals("a cancelled purchase shows no error", shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPurchaseTheStoreReportsRemovesTheBannerAndTheItem() throws Exception {
        // a server that asks for the Google banner, which the no-ads notice hides at once
        BritannicaAppliction.getInstance().settings.Config_Ads_BottomBanner_SDK_IsGoogleSDK = true;
        HomeActivity home = launchHome();
        // While the banner shows, the main layout's visible text ends with "Ad"; the loss of that
        // ending later is how the test tells the banner is gone.
        assertTrue(AppHost.visibleText(home.findViewById(R.id.mainLayout)).endsWith("Ad"));

        BillingHelper.recordTestPurchase(AppConstants.noAdsSku);
        clickDrawerItem(home, "Remove ads");

        assertTrue(AppHost.waitFor(() -> drawerPosition(home, "Remove ads") < 0, 5));
        assertFalse(AppHost.visibleText(home.findViewById(R.id.mainLayout)).endsWith("Ad"));
        // The analytics event is checked through the "GA" log tag, by matching category, action
        // and label together in one string.
        assertTrue("the purchase is reported to analytics", ShadowLog.getLogsForTag("GA").stream()
                .anyMatch(log -> log.msg.contains("\"RemoveAds\", action: \"PurchaseFinished\", label:\"PurchaseSuccessful\"")));
    }
}
