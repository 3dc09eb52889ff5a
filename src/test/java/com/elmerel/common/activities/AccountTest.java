/*
 * Drives the account screens under Robolectric against a local stub server: login, registration,
 * the pre-login choice, the login popup, password reset and change, and logout from the drawer.
 * The server is started once for the class and seeded with one user. Each test opens screens
 * through open(), which records their controllers so that tearDown can destroy them newest first.
 * setUp clears the authorization that the shared user object keeps between tests. Results are
 * checked on screen through text() and dialogText(), and on the server's recorded users, requests,
 * mails and newsletter signups. AppHost.waitFor polls until results that arrive after a click show
 * up.
 */
package com.elmerel.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.LocalServer;

/** The account jobs, each from its screen against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by every test in the class, and users that a test adds stay for the later tests. For
     * that reason each test that adds a user uses an address no other test adds, and only the
     * seeded ann account is reused.
     */
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
        // Seeded account used by the login, wrong-password, logout and refusal tests. Its password
        // stays secret1 because the one change attempt on it uses a wrong current password and is
        // refused.
        server.addUser("ann@example.com", "ann@example.com", "secret1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AppHost.signPackage();
        // The app's user outlives Robolectric's per-test Application: each test starts logged out.
        user().ClearAuthorization();
    }

    /** Screens a test opened; each is destroyed when done with, as a device does with closed screens. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        while (!screens.isEmpty()) close(screens.get(screens.size() - 1).get());
        // Undoes the account that facebookFromThePopup sets, so a later test does not inherit it.
        LoginManager.clearTestAccount();
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through its start-up lifecycle before it is returned, so its
        // views can be found and clicked at once.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    void close(Activity screen) {
        // Matches by identity. An activity that was not opened through open() is ignored.
        // Returning right after remove() ends the iteration before the changed list is stepped
        // again, which avoids a ConcurrentModificationException.
        for (ActivityController<? extends Activity> c : screens)
            if (c.get() == screen) {
                screens.remove(c);
                c.destroy();
                return;
            }
    }

    static UserDetails user() {
        // The user object comes from an application-wide singleton, which is why setUp and several
        // tests clear its authorization explicitly.
        return ApplicationData.getInstance().getUserDetails();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // A hidden label reads as empty, so a wait on !text(...).isEmpty() ends only once a
        // message is actually shown. trim() keeps exact-match assertions from failing on
        // surrounding whitespace.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString().trim() : "";
    }

    /** Logs in from the login screen; true if it closed on success, false if it showed a message. */
    boolean logIn(String mail, String password) throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_drupal_user, mail);
        type(login, R.id.login_drupal_pass, password);
        login.findViewById(R.id.loginToDrupalBtn).performClick();
        // The wait must end with either outcome, finishing or a shown message; a timeout fails the
        // test here rather than returning false.
        assertTrue(AppHost.waitFor(() -> login.isFinishing() || !text(login, R.id.msgLabel).isEmpty(), 10));
        boolean done = login.isFinishing();
        // Closing the screen here means each logIn call starts on a fresh login screen.
        close(login);
        return done;
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog or it has been dismissed, so contains()
        // checks keep waiting instead of matching an old dialog.
        return d == null || !d.isShowing() ? "" : AppHost.visibleText(d.getWindow().getDecorView());
    }

    /** Waits until the pre-login choice shows its buttons (its turn in the login queue). */
    static void waitForChoice(Activity a) throws Exception {
        final View content = a.findViewById(R.id.content_layout);
        assertTrue(AppHost.waitFor(() -> content.getVisibility() == View.VISIBLE, 5));
    }

    @Test
    public void registerFromTheDrawerChoiceThenLogIn() throws Exception {
        PreRegisterActivity choice = open(PreRegisterActivity.class);
        waitForChoice(choice);
        // Pressing register finishes the choice screen. The intent it started is then read from
        // its shadow and used to open the registration screen, so any extras carry across.
        choice.findViewById(R.id.img_btn_morfix_register).performClick();
        assertTrue(choice.isFinishing());
        close(choice);
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());

        final RegistrationActivity reg = open(RegistrationActivity.class, next);
        type(reg, R.id.reg_email, "bob@example.com");
        type(reg, R.id.reg_password, "bobpass1");
        type(reg, R.id.reg_password_confirm, "bobpass1");
        reg.findViewById(R.id.btnRegister).performClick();
        assertTrue(AppHost.waitFor(() -> reg.isFinishing(), 10));
        assertTrue(user().isLoggedInUser());
        boolean stored = false;
        // Scans the server's users for one whose mail and password both match. The assertion
        // message prints the user list if none does.
        for (Map<String, String> u : server.users())
            stored |= "bob@example.com".equals(u.get("mail")) && "bobpass1".equals(u.get("password"));
        assertTrue(server.users().toString(), stored);
        // The newsletter signup is waited for separately because it can arrive after the
        // registration screen has finished.
        assertTrue(AppHost.waitFor(() -> server.newsletterSignups().toString().contains("bob@example.com"), 5));
        // Fails if the password appears in the text of any recorded request.
        assertFalse("the password is in a request's URL", server.requests().toString().contains("bobpass1"));

        // Logs out first, so that logIn proves the stored password works on its own.
        user().ClearAuthorization();
        assertTrue(logIn("bob@example.com", "bobpass1"));
        assertEquals("bob@example.com", user().getUserName());
    }

    @Test
    public void popupOpensEmailLogin() throws Exception {
        // The header text passed in this extra is expected back as the popup's title.
        Intent intent = new Intent().putExtra("LOGIN_POPUP_INTENT_HEADER_TEXT", "Log in to see your word lists");
        LoginDialogActivity popup = open(LoginDialogActivity.class, intent);
        waitForChoice(popup);
        assertEquals("Log in to see your word lists", text(popup, R.id.favoriteClickDialogTitle));
        popup.findViewById(R.id.img_btn_morfix_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void wrongPasswordShowsLoginFailed() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_drupal_user, "ann@example.com");
        type(login, R.id.login_drupal_pass, "wrong");
        login.findViewById(R.id.loginToDrupalBtn).performClick();
        assertTrue(AppHost.waitFor(() -> !text(login, R.id.msgLabel).isEmpty(), 10));
        assertEquals("Wrong e-mail or password.", text(login, R.id.msgLabel));
        assertFalse(login.isFinishing());
        assertFalse(user().isLoggedInUser());
    }

    @Test
    public void resetPasswordForUnknownThenKnownAddress() throws Exception {
        server.addUser("fay@example.com", "fay@example.com", "faypass1");
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        type(reset, R.id.drupalEmailEditText, "nobody@example.com");
        reset.findViewById(R.id.resetPasswordBtn).performClick();
        assertTrue(AppHost.waitFor(() -> dialogText().contains("No account was found with this e-mail address."), 10));
        // An unknown address must not produce any sent mail.
        assertTrue(server.sentMails().isEmpty());

        type(reset, R.id.drupalEmailEditText, "fay@example.com");
        reset.findViewById(R.id.resetPasswordBtn).performClick();
        assertTrue(AppHost.waitFor(() -> dialogText().contains("A new password was sent"), 10));
        Map<String, String> mail = server.sentMails().get(0);
        assertEquals("fay@example.com", mail.get("to"));
        // The greedy pattern deletes everything up to and including the last "is " on the line,
        // leaving the password. For example, "Your new password is abc123" becomes "abc123".
        assertTrue(logIn("fay@example.com", mail.get("body").replaceAll(".*is ", "")));
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        changePassword("carl@example.com", "oldpass1", "newpass1");
        // The old password must now be refused, shown as a message, and the new one accepted.
        assertFalse(logIn("carl@example.com", "oldpass1"));
        assertTrue(logIn("carl@example.com", "newpass1"));
    }

    @Test
    public void changePasswordToANonLatinOneThenLogInWithIt() throws Exception {
        changePassword("cora@example.com", "oldpass1", "пароль12");
        assertTrue(logIn("cora@example.com", "пароль12"));
    }

    /** The login popup's Facebook button is pressed for this Facebook account. */
    private LoginDialogActivity facebookFromThePopup(String token, String id, String first, String last, String mail) throws Exception {
        // Sets the account the Facebook button will use; tearDown clears it afterwards.
        LoginManager.setTestAccount(token, id, first, last, mail);
        LoginDialogActivity popup = open(LoginDialogActivity.class);
        waitForChoice(popup);
        popup.findViewById(R.id.authButton).performClick();
        return popup;
    }

    /** A new user logs in, changes the password on the change-password screen and is logged out. */
    private void changePassword(String email, String oldPassword, String newPassword) throws Exception {
        // Each caller passes a fresh address, so addUser never meets an existing account.
        server.addUser(email, email, oldPassword);
        assertTrue(logIn(email, oldPassword));
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.change_cur_password, oldPassword);
        type(change, R.id.change_password, newPassword);
        type(change, R.id.change_password_confirm, newPassword);
        change.findViewById(R.id.btnChangePassword).performClick();
        assertTrue(AppHost.waitFor(() -> dialogText().contains("Your password was changed."), 10));
        // Logs out after the change, so the caller's logIn calls start logged out.
        user().ClearAuthorization();
    }

    @Test
    public void facebookSignUpKeepsANonLatinNameForTheNewsletter() throws Exception {
        // The first and last names are non-Latin. The newsletter entry must keep them joined with
        // one space, as checked below.
        final LoginDialogActivity popup = facebookFromThePopup("token-3", "fb-44", "Дана", "Ким", "dana.kim@example.com");
        assertTrue(AppHost.waitFor(() -> popup.isFinishing(), 10));
        assertTrue(AppHost.waitFor(() -> server.newsletterSignups().toString().contains("dana.kim@example.com"), 5));
        String name = null;
        for (Map<String, String> signup : server.newsletterSignups())
            if ("dana.kim@example.com".equals(signup.get("email")))
                name = signup.get("name");
        assertEquals("Дана Ким", name);
    }

    @Test
    public void facebookLoginFromThePopup() throws Exception {
        final LoginDialogActivity popup = facebookFromThePopup("token-1", "fb-42", "Dana", "Diaz", "dana@example.com");
        assertTrue(AppHost.waitFor(() -> popup.isFinishing(), 10));
        assertTrue(user().isFaceBookUser);
        assertEquals("Dana Diaz", user().getRealUsername());
        // The server must have stored the Facebook id with the new user.
        assertTrue(server.users().toString().contains("facebookId=fb-42"));
        assertTrue(AppHost.waitFor(() -> server.newsletterSignups().toString().contains("dana@example.com"), 5));
    }

    @Test
    public void logoutFromTheDrawerClearsTheUser() throws Exception {
        assertTrue(logIn("ann@example.com", "secret1"));
        ChangePasswordActivity screen = open(ChangePasswordActivity.class);
        ListView drawer = screen.findViewById(R.id.left_drawer);
        // Finds the drawer entry by its title and clicks it; performItemClick is given no view and
        // takes the position as both position and id.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if ("Log out".equals(((NavigationDrawerItem) drawer.getAdapter().getItem(i)).IconTitle))
                drawer.performItemClick(null, i, i);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("Are you sure you want to log out?"));
        ViewGroup buttons = confirm.findViewById(R.id.btnsLayout);
        // Presses the confirmation button by its label, not by its position.
        for (int i = 0; i < buttons.getChildCount(); i++)
            if ("Log out".equals(((Button) buttons.getChildAt(i)).getText().toString()))
                buttons.getChildAt(i).performClick();
        assertTrue(AppHost.waitFor(() -> screen.isFinishing(), 10));
        assertFalse(confirm.isShowing());
        assertFalse(user().isLoggedInUser());
        assertEquals("", user().getUserName());
    }

    @Test
    public void formsCheckTheirFieldsBeforeAnyRequest() throws Exception {
        // Takes the request count first, so any request sent by the three forms below would raise
        // it.
        int requests = server.requests().size();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_drupal_user, "ann@example");
        login.findViewById(R.id.loginToDrupalBtn).performClick();
        // Both problems are reported at once, joined by a newline: "ann@example" is rejected as an
        // address, and the password was left empty.
        assertEquals("Please enter a valid e-mail address.\nPlease enter your password.", text(login, R.id.msgLabel));

        RegistrationActivity reg = open(RegistrationActivity.class);
        type(reg, R.id.reg_email, "gil@example.com");
        type(reg, R.id.reg_password, "12345");
        type(reg, R.id.reg_password_confirm, "12346");
        reg.findViewById(R.id.btnRegister).performClick();
        // "12345" has five characters, below the six-character minimum, and "12346" differs from
        // it, so both messages appear.
        assertEquals("The password must have at least 6 characters.\nThe passwords do not match.", text(reg, R.id.msgLabel));

        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.change_password, "123456");
        type(change, R.id.change_password_confirm, "1234567");
        change.findViewById(R.id.btnChangePassword).performClick();
        // "123456" meets the six-character minimum, so only the mismatch is expected.
        assertEquals("The passwords do not match.", text(change, R.id.msgLabel));
        // The condition is always false, so this always waits out the full time and serves as a
        // fixed pause for late requests; its result is ignored.
        AppHost.waitFor(() -> false, 1);
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void refusalsShowTheirMessages() throws Exception {
        final RegistrationActivity reg = open(RegistrationActivity.class);
        // ann is already seeded, so registering that address must be refused and the go-to-login
        // link shown.
        type(reg, R.id.reg_email, "ann@example.com");
        type(reg, R.id.reg_password, "secret2");
        type(reg, R.id.reg_password_confirm, "secret2");
        reg.findViewById(R.id.btnRegister).performClick();
        assertTrue(AppHost.waitFor(() -> !text(reg, R.id.msgLabel).isEmpty(), 10));
        assertEquals("This e-mail address is already registered.", text(reg, R.id.msgLabel));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.goToLogin).getVisibility());
        assertFalse(user().isLoggedInUser());

        assertTrue(logIn("ann@example.com", "secret1"));
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.change_cur_password, "not-it");
        type(change, R.id.change_password, "secret3");
        type(change, R.id.change_password_confirm, "secret3");
        change.findViewById(R.id.btnChangePassword).performClick();
        assertTrue(AppHost.waitFor(() -> dialogText().contains("The current password is not correct."), 10));
        user().ClearAuthorization();

        // With no e-mail on the Facebook account, login is refused and no server user with that
        // Facebook id may be created.
        final LoginDialogActivity popup = facebookFromThePopup("token-2", "fb-43", "Eve", "Ek", null);
        assertTrue(AppHost.waitFor(() -> !text(popup, R.id.msgLabel).isEmpty(), 10));
        assertEquals("Your Facebook account has no e-mail address. Please sign up with your e-mail.", text(popup, R.id.msgLabel));
        assertFalse(user().isLoggedInUser());
        assertFalse(server.users().toString().contains("fb-43"));
    }
}
