/*
 * Checks when ads appear. One test records a store purchase of the no-ads subscription before the
 * home screen opens and expects every ad entry point to be gone. The other tests detect
 * interstitials through a "Success" log line under the SplashAdProvider tag rather than through
 * any view. The word-of-the-day test waits for the fetched settings to replace the start-up ones
 * before setting the click interval. The splash test seeds the start counter in SharedPrefs to
 * choose which start it checks.
 */
package com.elmerel.common.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmerel.billing.BillingHelper;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.constants.AppConstants;
import com.elmerel.common.models.NavigationDrawerItem;
import com.elmerel.common.models.ServerSettingsDataModel;
import com.elmerel.common.tabs.Utilities;
import com.elmerel.dictionary.activities.DictionaryActivity;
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
import org.robolectric.shadows.ShadowLog;

import stubserver.LocalServer;

/** When ads show: the purchase check behind isAdsEnabled, and the counters that space interstitials. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static boolean interstitialShown() {
        // ShadowLog keeps the test's log output, so the provider's success message stands for an
        // interstitial having been shown.
        return ShadowLog.getLogsForTag("SplashAdProvider").stream().anyMatch(log -> log.msg.equals("Success"));
    }

    @Test
    public void aSubscriptionTheStoreHoldsKeepsAdsOffFromTheStart() throws Exception {
        // The purchase is recorded under the no-ads SKU with "1" appended, before any screen
        // exists, so the check applies from start-up.
        BillingHelper.recordTestPurchase(AppConstants.noAdsSubSku + "1");
        AppHost.signPackage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertFalse(Utilities.isAdsEnabled());
        ListAdapter drawer = ((ListView) home.findViewById(R.id.left_drawer)).getAdapter();
        for (int i = 0; i < drawer.getCount(); i++) {
            assertFalse("Remove ads".equals(((NavigationDrawerItem) drawer.getItem(i)).IconTitle));
        }
        assertEquals(View.GONE, home.findViewById(R.id.live_tile_remove_ads).getVisibility());
        // A null last URL means the banner web view never loaded anything.
        assertNull(shadowOf((WebView) home.findViewById(R.id.WelteVexBannerWebView)).getLastLoadedUrl());
    }

    @Test
    public void everySecondWordOfTheDayClickShowsAnInterstitialFirst() throws Exception {
        AppHost.signPackage();
        ServerSettingsDataModel startSettings = BritannicaAppliction.getInstance().settings;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView word = home.findViewById(R.id.txtWordtermofDay);
        // The wait must see a new settings object, because an interval set on the start-up object
        // would be lost once the fetched one replaces it.
        assertTrue(AppHost.waitFor(() -> word.getText().length() > 0
                && BritannicaAppliction.getInstance().settings != startSettings, 10));
        // the settings the tiles fetched from the server (their interstitial tag), with an interstitial every second click
        BritannicaAppliction.getInstance().settings.Config_Ads_Interstital_OnWOTD_Click = 2;
        View tile = home.findViewById(R.id.live_tile_term_of_day);

        tile.performClick();
        assertEquals("first click: the dictionary at once", DictionaryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(interstitialShown());

        tile.performClick();
        // Nothing is started at once; the next started activity only arrives after the
        // interstitial, as the wait that follows checks.
        assertNull("second click: the interstitial first", shadowOf(home).getNextStartedActivity());
        assertTrue(AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10));
        assertTrue(interstitialShown());
    }

    @Test
    public void theSplashShowsAnInterstitialOnEveryThirdAppStart() throws Exception {
        AppHost.signPackage();
        // Two passes, with the counter seeded to 4 and then 3; only the pass seeded with 3 must
        // show an interstitial. The previous usage time is reset on each pass, so the value the
        // first pass leaves cannot affect the second.
        for (int starts = 4; starts >= 3; starts--) {
            SharedPrefs.putInt("PREF_APP_LOAD_COUNTER_KEY", starts);
            SharedPrefs.putLong("PREF_PREVIOUS_USAGE_TIME", 0L);
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // The splash moves on to HomeActivity later, not during setup, so the start is
            // awaited.
            assertTrue(AppHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10));
            Intent home = shadowOf(splash).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("app start " + starts, starts == 3, interstitialShown());
        }
    }
}
