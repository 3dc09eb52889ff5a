package com.elmerel.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elmerel.common.R;
import com.elmerel.common.modules.ApplicationData;
import com.weltevex.wordgames.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentActivityTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
        server.addUser("ana", "ana@example.com", "secret123");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void loginRunningAcrossRecreationReachesTheNewActivity() throws Exception {
        AppHost.signPackage();
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity first = c.get();
        ((EditText) first.findViewById(R.id.login_drupal_user)).setText("ana@example.com");
        ((EditText) first.findViewById(R.id.login_drupal_pass)).setText("secret123");
        first.findViewById(R.id.loginToDrupalBtn).performClick();
        c.recreate();
        LoginActivity second = c.get();
        System.out.println("same? " + (first == second) + " frag same? " + (first.getTaskFragment() == second.getTaskFragment()));
        AppHost.waitFor(() -> second.isFinishing(), 10);
        System.out.println("finishing " + second.isFinishing() + " first finishing " + first.isFinishing() + " logged " + ApplicationData.getInstance().getUserDetails().isLoggedInUser());
        System.out.println(server.requests());
    }
}
