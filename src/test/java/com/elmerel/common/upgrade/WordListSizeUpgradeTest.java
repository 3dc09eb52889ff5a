package com.elmerel.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elmerel.billing.BillingHelper;
import com.elmerel.common.activities.LoginActivity;
import com.elmerel.common.activities.UpdateMyWordListSizeActivity;
import com.elmerel.common.dialog.PopupDialog;
import com.elmerel.common.modules.ApplicationData;
import com.weltevex.wordgames.AppHost;
import com.weltevex.wordgames.R;

import org.junit.After;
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

    @After
    public void endProcess() throws Exception {
        AppHost.endProcess();
    }

    @Test
    public void aBoughtPackRaisesTheLimitOnTheServer() throws Exception {
        server.addUser("ana@example.com", "ana@example.com", "secret1");
        AppHost.signPackage();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_drupal_user)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.login_drupal_pass)).setText("secret1");
        login.findViewById(R.id.loginToDrupalBtn).performClick();
        assertTrue(AppHost.waitFor(() -> ApplicationData.getInstance().getPrivateListsMetaData() != null, 10));
        int limit = server.wordLimit("ana@example.com");

        UpdateMyWordListSizeActivity upgrade = Robolectric.buildActivity(UpdateMyWordListSizeActivity.class).setup().get();
        upgrade.findViewById(R.id.firstBtn).performClick();
        AppHost.waitFor(() -> false, 1);
        assertEquals("unpaid: the limit stays", limit, server.wordLimit("ana@example.com"));

        BillingHelper.recordTestPurchase("com.weltevex.wordgames.words100");
        upgrade.findViewById(R.id.firstBtn).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog, 10));
        assertEquals(limit + 100, server.wordLimit("ana@example.com"));
        assertEquals(limit + 100, ApplicationData.getInstance().getUserDetails().getWordsLimit());
    }
}
