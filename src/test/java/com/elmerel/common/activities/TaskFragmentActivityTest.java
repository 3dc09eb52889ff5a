/*
 * Checks that a login started on LoginActivity keeps going when the screen is rebuilt or
 * destroyed, against a stub server that holds one user added before the tests. logIn fills in and
 * submits the login form and returns the controller, so each test can then drive the lifecycle.
 * loggedIn reads the outcome from the application-wide user details.
 */
package com.elmerel.common.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elmerel.common.R;
import com.elmerel.common.fragments.TaskFragment;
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

/** A request keeps running, and its result finds the screen, when the screen is re-created or left. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentActivityTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
        // These credentials are the ones logIn types in.
        server.addUser("ana", "ana@example.com", "secret123");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Returns the controller rather than the activity, so the caller can recreate or destroy the
     * screen while the request is still pending.
     */
    private static ActivityController<LoginActivity> logIn() {
        AppHost.signPackage();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.login_drupal_user)).setText("ana@example.com");
        ((EditText) screen.get().findViewById(R.id.login_drupal_pass)).setText("secret123");
        screen.get().findViewById(R.id.loginToDrupalBtn).performClick();
        return screen;
    }

    private static boolean loggedIn() {
        return ApplicationData.getInstance().getUserDetails().isLoggedInUser();
    }

    @Test
    public void loginRunningAcrossRecreationReachesTheNewScreen() throws Exception {
        ActivityController<LoginActivity> screen = logIn();
        LoginActivity before = screen.get();
        // Taken before recreate so it can be compared with the fragment the new instance gets.
        TaskFragment state = before.getTaskFragment();
        screen.recreate();
        LoginActivity after = screen.get();
        // The same TaskFragment object is handed to the new screen; this is the link through which
        // the running request reaches it.
        assertSame(state, after.getTaskFragment());

        assertTrue(AppHost.waitFor(after::isFinishing, 10));
        assertTrue(loggedIn());
        // Only the new instance finishes, so the result went to it and not to the old one.
        assertFalse(before.isFinishing());
    }

    @Test
    public void loginStillCompletesAfterTheScreenIsLeft() throws Exception {
        // The lifecycle is run down right after the tap, so the login is still pending when the
        // screen is gone.
        logIn().pause().stop().destroy();
        assertTrue(AppHost.waitFor(TaskFragmentActivityTest::loggedIn, 10));
    }
}
