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
    public void homeLoadedOfflineFetchesTheWordOfTheDayWhenTheNetworkReturns() throws Exception {
        AppHost.signPackage();
        AppHost.setOnline(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppHost.waitFor(() -> false, 2);
        TextView word = home.findViewById(R.id.txtWordtermofDay);
        View tile = home.findViewById(R.id.live_tile_term_of_day);
        System.out.println("vis " + tile.getVisibility() + " text " + word.getText() + " req " + server.requests());
        AppHost.setOnline(true);
        assertTrue(AppHost.waitFor(() -> word.getText().toString().contains("river"), 10));
        System.out.println("vis " + tile.getVisibility() + " text " + word.getText() + " req " + server.requests());
    }
}
