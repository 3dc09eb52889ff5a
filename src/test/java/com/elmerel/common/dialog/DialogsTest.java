package com.elmerel.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.elmerel.common.R;
import com.elmerel.common.activities.SettingsActivity;
import com.elmerel.common.application.BritannicaAppliction;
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

    @Test
    public void upgrade() throws Exception {
        AppHost.signPackage();
        BritannicaAppliction.getInstance().settings.Config_Latest_App_Version = "2";
        UpgradeDialog.shown = false;
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println(d + " " + AppHost.visibleText(d.getWindow().getDecorView()));
        ((LinearLayout) d.findViewById(R.id.btnsLayout)).getChildAt(0).performClick();
        System.out.println(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void whatsNewAndShare() throws Exception {
        AppHost.signPackage();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs())
            System.out.println(d + " " + AppHost.visibleText(d.getWindow().getDecorView()));
        home.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println(d + " " + AppHost.visibleText(d.getWindow().getDecorView()));
        d.findViewById(R.id.sharedAppOkBtn).performClick();
        System.out.println(shadowOf(home).getNextStartedActivity() + " " + home.isFinishing());
    }
}
