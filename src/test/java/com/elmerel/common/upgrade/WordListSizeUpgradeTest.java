/*
 * Logs a new user in through LoginActivity, then drives the buttons of
 * UpdateMyWordListSizeActivity and reads the word limit back from LocalServer and from
 * ApplicationData. Two payment paths are covered: the store, where
 * BillingHelper.recordTestPurchase decides whether a click counts as bought, and the PayPal
 * handler, whose PaymentActivity result the test feeds back to the screen by hand. In both paths
 * the server's limit right after login is the base, and the limit must rise by the pack's size.
 */
package com.elmerel.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elmerel.billing.BillingHelper;
import com.elmerel.common.activities.LoginActivity;
import com.elmerel.common.activities.UpdateMyWordListSizeActivity;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.modules.ApplicationData;
import com.weltevex.wordgames.AppHost;
import com.weltevex.wordgames.R;

import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LocalServer;

/** Enlarging the word list: a pack the store reports bought raises the user's limit on the server. */
@RunWith(RobolectricTestRunner.class)
public class WordListSizeUpgradeTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Registers the user on the server and logs in on the login screen, which loads the user's lists. */
    private static void logIn(String mail) throws Exception {
        server.addUser(mail, mail, "secret1");
        AppHost.signPackage();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_drupal_user)).setText(mail);
        ((EditText) login.findViewById(R.id.login_drupal_pass)).setText("secret1");
        login.findViewById(R.id.loginToDrupalBtn).performClick();
        // Login counts as complete here only once the user's private lists are loaded, with ten
        // seconds as the bound.
        assertTrue(AppHost.waitFor(() -> ApplicationData.getInstance().getPrivateListsMetaData() != null, 10));
    }

    @Test
    public void aBoughtPackRaisesTheLimitOnTheServer() throws Exception {
        logIn("ana@example.com");
        int limit = server.wordLimit("ana@example.com");

        UpdateMyWordListSizeActivity upgrade = Robolectric.buildActivity(UpdateMyWordListSizeActivity.class).setup().get();
        // firstBtn with nothing recorded: the store reports no purchase, so after a second the
        // server's limit must be unchanged.
        upgrade.findViewById(R.id.firstBtn).performClick();
        AppHost.waitFor(() -> false, 1);
        assertEquals("unpaid: the limit stays", limit, server.wordLimit("ana@example.com"));

        // With this product recorded, the same button must end in a PopupDialog and raise the
        // limit by 100, both on the server and in the local user details.
        BillingHelper.recordTestPurchase("com.weltevex.wordgames.words100");
        upgrade.findViewById(R.id.firstBtn).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog, 10));
        assertEquals(limit + 100, server.wordLimit("ana@example.com"));
        assertEquals(limit + 100, ApplicationData.getInstance().getUserDetails().getWordsLimit());
    }

    @Test
    public void thePayPalEditionRecordsThePaymentAndRaisesTheLimit() throws Exception {
        logIn("ben@example.com");
        int limit = server.wordLimit("ben@example.com");
        UpdateMyWordListSizeActivity upgrade = Robolectric.buildActivity(UpdateMyWordListSizeActivity.class).setup().get();
        // the handler the Hebrew edition's screen makes instead of the store's
        upgrade.listSizeView = new PayPalPaymentHandler(upgrade, (ViewGroup) upgrade.findViewById(R.id.mainViewGroup));

        PaymentActivity.setTestConfirmationId("PAY-7");
        // Through the PayPal handler, secondBtn starts PaymentActivity for a result; the test
        // builds that activity from the same intent and returns its result code and intent with
        // receiveResult, as the system would.
        upgrade.findViewById(R.id.secondBtn).performClick();
        Intent payment = shadowOf(upgrade).getNextStartedActivityForResult().intent;
        PaymentActivity paypal = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        shadowOf(upgrade).receiveResult(payment, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());

        // Both the new limit (base plus 250) and a recorded payment must be present; the payment
        // carries the confirmation id set above and the pack size as the text "250".
        assertTrue(AppHost.waitFor(() -> server.wordLimit("ben@example.com") == limit + 250 && !server.payments().isEmpty(), 10));
        assertEquals("PAY-7", server.payments().get(0).get("paymentId"));
        assertEquals("250", server.payments().get(0).get("wordCount"));
    }
}
