package com.elmerel.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.common.models.NavigationDrawerItem;
import com.elmerel.common.modules.ApplicationData;
import com.elmerel.common.modules.UserDetails;
import com.facebook.login.LoginManager;
import com.weltevex.wordgames.AppHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
        server.addUser("ann@example.com", "ann@example.com", "secret1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AppHost.signPackage();
        user().ClearAuthorization();
    }

    @After
    public void tearDown() {
        LoginManager.clearTestAccount();
    }

    static UserDetails user() {
        return ApplicationData.getInstance().getUserDetails();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen; true once the screen closed on success. */
    static boolean logIn(String mail, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_drupal_user, mail);
        type(login, R.id.login_drupal_pass, password);
        login.findViewById(R.id.loginToDrupalBtn).performClick();
        return AppHost.waitFor(() -> login.isFinishing(), 10);
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : AppHost.visibleText(d.getWindow().getDecorView());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        final RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(reg, R.id.reg_email, "bob@example.com");
        type(reg, R.id.reg_password, "bobpass1");
        type(reg, R.id.reg_password_confirm, "bobpass1");
        reg.findViewById(R.id.btnRegister).performClick();
        assertTrue(AppHost.waitFor(() -> reg.isFinishing(), 10));
        assertTrue(user().isLoggedInUser());
        boolean found = false;
        for (Map<String, String> u : server.users())
            found |= "bob@example.com".equals(u.get("mail")) && "bobpass1".equals(u.get("password"));
        assertTrue(server.users().toString(), found);
        assertTrue(AppHost.waitFor(() -> server.newsletterSignups().toString().contains("bob@example.com"), 5));

        assertTrue(logIn("bob@example.com", "bobpass1"));
    }

    @Test
    public void wrongPasswordShowsLoginFailed() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_drupal_user, "ann@example.com");
        type(login, R.id.login_drupal_pass, "wrong");
        login.findViewById(R.id.loginToDrupalBtn).performClick();
        final TextView msg = login.findViewById(R.id.msgLabel);
        assertTrue(AppHost.waitFor(() -> msg.getText().length() > 0, 10));
        assertEquals("Wrong e-mail or password.", msg.getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetForUnknownAddress() throws Exception {
        final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.drupalEmailEditText, "nobody@example.com");
        reset.findViewById(R.id.resetPasswordBtn).performClick();
        assertTrue(AppHost.waitFor(() -> dialogText().contains("No account was found"), 10));
        assertTrue(server.sentMails().isEmpty());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        server.addUser("carl@example.com", "carl@example.com", "oldpass1");
        assertTrue(logIn("carl@example.com", "oldpass1"));
        final ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.change_cur_password, "oldpass1");
        type(change, R.id.change_password, "newpass1");
        type(change, R.id.change_password_confirm, "newpass1");
        change.findViewById(R.id.btnChangePassword).performClick();
        assertTrue(AppHost.waitFor(() -> dialogText().contains("Your password was changed."), 10));
        user().ClearAuthorization();

        assertFalse(logIn("carl@example.com", "oldpass1"));
        assertTrue(logIn("carl@example.com", "newpass1"));
    }

    @Test
    public void facebookLoginFromThePopup() throws Exception {
        LoginManager.setTestAccount("token-1", "fb-42", "Dana", "Diaz", "dana@example.com");
        final LoginDialogActivity popup = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        AppHost.waitFor(() -> false, 1);
        popup.findViewById(R.id.authButton).performClick();
        assertTrue(AppHost.waitFor(() -> popup.isFinishing(), 10));
        assertTrue(user().isFaceBookUser);
        assertEquals("Dana Diaz", user().getRealUsername());
        assertTrue(server.users().toString().contains("fb-42"));
        assertTrue(AppHost.waitFor(() -> server.newsletterSignups().toString().contains("dana@example.com"), 5));
    }

    @Test
    public void logoutFromTheDrawerClearsTheUser() throws Exception {
        assertTrue(logIn("ann@example.com", "secret1"));
        final ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ListView drawer = screen.findViewById(R.id.left_drawer);
        int pos = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if ("Log out".equals(((NavigationDrawerItem) drawer.getAdapter().getItem(i)).IconTitle)) pos = i;
        assertTrue(pos >= 0);
        drawer.performItemClick(null, pos, pos);
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup buttons = d.findViewById(R.id.btnsLayout);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if ("Log out".equals(((Button) buttons.getChildAt(i)).getText().toString())) buttons.getChildAt(i).performClick();
        assertTrue(AppHost.waitFor(() -> screen.isFinishing(), 10));
        assertFalse(user().isLoggedInUser());
        assertFalse(d.isShowing());
    }
}
