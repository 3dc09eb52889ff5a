/*
 * Opens HomeActivity with AppHost's network switched off and watches the word-of-the-day tile.
 * While offline the tile stays GONE, including after a second offline switch. Once the network is
 * switched back on, with no broadcast sent by the test, "river" must appear within ten seconds and
 * a new word-of-the-day request must reach LocalServer.
 */
package com.elmerel.common.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.weltevex.activities.HomeActivity;
import com.weltevex.wordgames.AppHost;
import com.weltevex.wordgames.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import stubserver.LocalServer;

/** Work that found no network waits in Utilities' pending runnables and runs when the network returns. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRetryTest {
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

    @After
    public void backOnline() throws Exception {
        AppHost.setOnline(true);
    }

    @Test
    public void homeOpenedOfflineShowsTheWordOfTheDayWhenTheNetworkReturns() throws Exception {
        AppHost.signPackage();
        AppHost.setOnline(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View tile = home.findViewById(R.id.live_tile_term_of_day);
        TextView word = home.findViewById(R.id.txtWordtermofDay);
        // The condition never holds, so this gives the home screen a second to attempt its fetch
        // while offline.
        AppHost.waitFor(() -> false, 1);
        assertEquals(View.GONE, tile.getVisibility());

        // Switching offline again while already offline must not run the pending work either.
        AppHost.setOnline(false);
        AppHost.waitFor(() -> false, 1);
        assertEquals(View.GONE, tile.getVisibility());
        // The request count is noted here, so only requests made after going online are searched
        // for the word-of-the-day call.
        int requests = server.requests().size();

        AppHost.setOnline(true);
        assertTrue(AppHost.waitFor(() -> word.getText().toString().contains("river"), 10));
        assertEquals(View.VISIBLE, tile.getVisibility());
        assertTrue(server.requests().subList(requests, server.requests().size()).contains("GET /dictionary/GetWordOfTheDay"));
    }
}
