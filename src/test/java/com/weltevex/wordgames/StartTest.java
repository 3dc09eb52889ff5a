/*
 * Pins the stub server's date once for the class, then drives a cold launch: the signed package's
 * splash is run forward on the main looper until it starts Home, and Home is built from that same
 * intent. The test waits in real time for the word-of-the-day tile, which is filled by background
 * work against the server. It then checks the guest's drawer and hidden tiles, and prints and
 * saves Home's screen.
 */
package com.weltevex.wordgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmerel.common.models.NavigationDrawerItem;
import com.weltevex.activities.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.LocalServer;

/**
 * The start: the launcher's splash runs on to Home, whose drawer and word-of-the-day tile are
 * filled. Run alone (mvn test -Dtest=StartTest) it is the README's start command: it prints Home's
 * visible text and saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        // One server serves every test in the class; it is stopped after them all.
        server = LocalServer.start(18080);
        server.setToday(LocalDate.of(2026, 12, 16));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherRunsOnToHomeWithDrawerAndWordOfTheDay() throws Exception {
        // The package gets its signing certificate before any activity is built.
        AppHost.signPackage();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advances the main looper by three seconds of virtual time, so the splash's delayed work
        // runs and starts Home.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Home is built from the splash's own intent, so it receives whatever extras the splash
        // put in it.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        final TextView wordOfTheDay = home.findViewById(R.id.txtWordtermofDay);
        // Waits up to 10 seconds of wall-clock time, idling the main looper 100 ms per round,
        // because the word arrives through real background work rather than looper-posted tasks.
        assertTrue(AppHost.waitFor(() -> wordOfTheDay.getText().toString().contains("river"), 10));

        ListAdapter drawer = ((ListView) home.findViewById(R.id.left_drawer)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < drawer.getCount(); i++) {
            // Each adapter item is a NavigationDrawerItem; only its title is compared.
            titles.add(((NavigationDrawerItem) drawer.getItem(i)).IconTitle);
        }
        assertTrue(titles.contains("Dictionary"));
        assertTrue(titles.contains("Remove ads"));
        assertFalse("a guest has no log-out item", titles.contains("Log out"));
        assertEquals(View.GONE, home.findViewById(R.id.live_tile_multi_choice).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.live_tile_how_to_say).getVisibility());

        // Home's tiles slide in; the picture is taken once they are all in place.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        System.out.println("Home screen:\n" + AppHost.visibleText(home.getWindow().getDecorView()));
        // screenshot creates target/ if it is missing.
        AppHost.screenshot(home, new File("target/home.png"));
    }
}
