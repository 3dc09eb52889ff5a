/*
 * Checks the about and terms screens and the route an incoming link to a site page takes. The link
 * is resolved through the package manager, and DictionaryActivity is built with it. That screen
 * must start WebViewActivity and finish. The started intent is then used to build the web screen,
 * whose loaded URL and back behaviour are checked. The about and terms screens share one layout,
 * so the same view ids are read from both.
 */
package com.elmerel.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.elmerel.common.R;
import com.elmerel.dictionary.activities.DictionaryActivity;
import com.weltevex.activities.HomeActivity;
import com.weltevex.wordgames.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/** The about and terms screens, and site pages opened from an incoming link. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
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
    public void incomingPagesLinkOpensInTheWebViewAndBackGoesHome() {
        AppHost.signPackage();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/pages/about"));
        // Fills in the component the package manager resolves for the link, so the intent names
        // its handler the way one delivered by the system would.
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName());
        DictionaryActivity dictionary = Robolectric.buildActivity(DictionaryActivity.class, link).setup().get();
        // DictionaryActivity does not show the page itself; it passes the link on and closes.
        Intent page = shadowOf(dictionary).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(dictionary.isFinishing());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The web view loads the link's URL exactly as it arrived.
        assertEquals(server.baseUrl() + "/pages/about", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Back from a page opened by a link leads to HomeActivity, not to the screen that handed
        // the link on.
        web.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void aboutAndTermsScreensShowTheirTexts() {
        AppHost.signPackage();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(about.getString(R.string.about_us_text), ((TextView) about.findViewById(R.id.about_us_text)).getText().toString());
        // The about screen fills the version line; the terms screen leaves it empty.
        assertEquals("version 1.0", ((TextView) about.findViewById(R.id.about_us_version_text)).getText().toString());

        TOSActivity terms = Robolectric.buildActivity(TOSActivity.class).setup().get();
        assertEquals(terms.getString(R.string.tos_text), ((TextView) terms.findViewById(R.id.about_us_text)).getText().toString());
        assertEquals("", ((TextView) terms.findViewById(R.id.about_us_version_text)).getText().toString());
    }
}
