/*
 * Drives the contact form through Robolectric against a LocalServer that is started once before
 * the tests in the class and stopped after them. Each test opens the screen through open, fills
 * the fields and taps send through fill, and then checks one of two things: the mail the server
 * recorded, or the dialog the screen shows, which dialogText reads back. Counts of mails or
 * requests are taken before the action and compared with counts after it, so whatever earlier
 * tests sent does not matter. The online flag is restored after every test because one test
 * switches the network off.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmerel.common.R;
import com.weltevex.wordgames.AppHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.LocalServer;

/** Contact us: the form, its checks, and the mail it sends to stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {
    static LocalServer server;

    @BeforeClass
    public static void startServer() {
        server = LocalServer.start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs even when a test's assertions fail, so the offline test cannot leave later tests
     * without a network.
     */
    @After
    public void backOnline() throws Exception {
        AppHost.setOnline(true);
    }

    /**
     * Signs the package before building the activity, then runs setup so the returned screen is
     * already created, started and resumed; a null intent opens the plain form.
     */
    private static <T extends ContactUsActivity> T open(Class<T> screen, Intent intent) {
        AppHost.signPackage();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Always ends by tapping send, so every call submits the form. The name field is never set
     * here, so callers that need it set it themselves before calling.
     */
    private static void fill(Activity a, String email, String subject, String content) {
        ((EditText) a.findViewById(R.id.contact_us_email)).setText(email);
        ((EditText) a.findViewById(R.id.contact_us_subject)).setText(subject);
        ((EditText) a.findViewById(R.id.contact_us_content)).setText(content);
        a.findViewById(R.id.sendMailButton).performClick();
    }

    /**
     * Returns an empty string when no dialog has been shown, so a contains check fails instead of
     * throwing.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : AppHost.visibleText(dialog.getWindow().getDecorView());
    }

    @Test
    public void sentFormIsRecordedAndTheScreenClosesOnOk() throws Exception {
        ContactUsActivity screen = open(ContactUsActivity.class, null);
        // Counting first lets the new mail be read at index before, whatever is already on the
        // server.
        int before = server.sentMails().size();
        fill(screen, "ana@example.com", "No sound", "The words\nare silent");
        assertTrue(AppHost.waitFor(() -> server.sentMails().size() > before, 10));

        Map<String, String> mail = server.sentMails().get(before);
        assertEquals("ana@example.com", mail.get("from"));
        // The mail's subject is the resource string, not the typed "No sound"; the typed subject
        // appears in the body after the technical question label.
        assertEquals(screen.getString(R.string.contact_us_subject), mail.get("subject"));
        assertTrue(mail.get("body"), mail.get("body").contains("Technical question or issues : No sound"));
        // Line breaks in the content become <br/> in the body, so "The words\nare silent" ends the
        // body as "<br/>The words<br/>are silent".
        assertTrue(mail.get("body"), mail.get("body").endsWith("<br/>The words<br/>are silent"));

        assertTrue(AppHost.waitFor(() -> dialogText().contains(screen.getString(R.string.contact_us_message_sent_dialog_message)), 5));
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.btnsLayout)).getChildAt(0).performClick();
        // Tapping the first button of the sent dialog sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyEmailIsRefusedBeforeAnythingIsSent() throws Exception {
        ContactUsActivity screen = open(ContactUsActivity.class, null);
        int requests = server.requests().size();
        fill(screen, "", "No sound", "The words are silent");
        // The condition never holds, so this call only lets its limit pass, giving a send that
        // should not happen time to reach the server before the count is compared.
        AppHost.waitFor(() -> false, 1);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.errorTextView);
        assertEquals(screen.getString(R.string.msg_email_not_valid), message.getText().toString());
        // Counting all requests, not only mails, shows that the email check stops the form before
        // anything goes out.
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void everyShownFieldIsRequiredExceptTheMessageOfTheWordListForm() throws Exception {
        // This extra shows the name field. While the name is blank, the form is refused with the
        // no-content message even though email, subject and content are all filled.
        ContactUsActivity general = open(ContactUsActivity.class,
                new Intent().putExtra("INTENT_EXTRA_WITH_NAME", true));
        fill(general, "ana@example.com", "No sound", "The words are silent");
        assertTrue(dialogText().contains(general.getString(R.string.contact_us_no_content_msg)));
        ((EditText) general.findViewById(R.id.contact_us_name)).setText("Ana");
        // Once the name is set, an empty subject is refused with the same message.
        fill(general, "ana@example.com", "", "The words are silent");
        assertTrue(dialogText().contains(general.getString(R.string.contact_us_no_content_msg)));

        int before = server.sentMails().size();
        // The word-list form has its content hidden and takes its recipient from the extra. It
        // must send with an empty content, and the mail must go to the given address.
        WordListContactUsActivity wordList = open(WordListContactUsActivity.class,
                new Intent().putExtra("INTENT_EXTRA_WITH_CONTENT", false).putExtra("INTENT_EXTRA_TO_EMAIL", "sales@local.test"));
        assertEquals(View.GONE, wordList.findViewById(R.id.contact_us_content).getVisibility());
        fill(wordList, "ana@example.com", "200 more words", "");
        assertTrue(AppHost.waitFor(() -> server.sentMails().size() > before, 10));
        assertEquals("sales@local.test", server.sentMails().get(before).get("to"));
    }

    @Test
    public void offlineSendShowsTheNetworkErrorUntilTheNetworkReturns() throws Exception {
        ContactUsActivity screen = open(ContactUsActivity.class, null);
        int requests = server.requests().size();
        AppHost.setOnline(false);
        fill(screen, "ana@example.com", "No sound", "The words are silent");
        // As in the empty-email test, this only lets time pass so that any request would show up
        // in the count.
        AppHost.waitFor(() -> false, 1);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.error_network_message),
                ((TextView) error.findViewById(R.id.errorTextView)).getText().toString());
        // The send button stays enabled, so the user can retry once the network is back.
        assertTrue(screen.findViewById(R.id.sendMailButton).isEnabled());

        // Going back online must dismiss the error dialog without sending anything on its own.
        AppHost.setOnline(true);
        assertFalse(error.isShowing());
        assertEquals(requests, server.requests().size());
    }
}
