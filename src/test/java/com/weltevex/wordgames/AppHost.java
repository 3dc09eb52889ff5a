package com.weltevex.wordgames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.elmerel.billing.BillingHelper;
import com.elmerel.common.application.BritannicaAppliction;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.LooperThread;
import com.elmerel.common.modules.ObserverHub;
import com.elmerel.common.modules.SplashAdProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Does for the app under Robolectric what a device does: a signed package, time passing. */
public final class AppHost {

    private AppHost() {
    }

    /** The installed package carries a signing certificate, as on a device. */
    public static void signPackage() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("0102030405")};
    }

    /**
     * The device goes on or off line: the system's network state changes and the connectivity
     * broadcast reaches Utilities' receiver (registered once per process, so called directly).
     */
    public static void setOnline(boolean online) throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                online ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                online ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED));
        java.lang.reflect.Field f = com.elmerel.common.tabs.Utilities.class.getDeclaredField("connectivityReceiver");
        f.setAccessible(true);
        ((android.content.BroadcastReceiver) f.get(null)).onReceive(RuntimeEnvironment.getApplication(),
                new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                        .putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, !online));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Media players play any sound, as on a device (each sound lasts half a second). */
    public static void playsMedia() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(android.app.Activity activity, java.io.File file) throws java.io.IOException {
        android.view.View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The text of every visible TextView under the view, in layout order. */
    public static String visibleText(android.view.View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString().trim();
    }

    private static void collectText(android.view.View view, StringBuilder text) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) view).getText();
            if (t.length() > 0) {
                text.append(t).append('\n');
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    /**
     * What the end of the app's process does to its static state, so that the next test starts as
     * a fresh launch: a new (not yet started) app-controller thread, a new billing hub that has not
     * asked the store yet, a new splash-ad provider, a new sync queue (none of its syncs waiting),
     * application data read afresh, and no purchases recorded. Call it in @After
     * of tests that start the app.
     */
    public static void endProcess() throws Exception {
        new FreshProcess().onSetupApplicationState();
    }

    /** Runs the main looper, letting real background work (HTTP to stubs/server) finish, until done. */
    public static boolean waitFor(Callable<Boolean> done, long seconds) throws Exception {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
