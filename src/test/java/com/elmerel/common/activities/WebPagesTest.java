package com.elmerel.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.elmerel.common.R;
import com.elmerel.dictionary.activities.DictionaryActivity;
import com.weltevex.wordgames.AppHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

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
    public void incomingPagesLinkOpensInTheWebView() throws Exception {
        AppHost.signPackage();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18080/pages/about"));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        System.out.println(handler);
        link.setClassName(RuntimeEnvironment.getApplication(), handler.activityInfo.name);
        DictionaryActivity dict = Robolectric.buildActivity(DictionaryActivity.class, link).setup().get();
        Intent next = shadowOf(dict).getNextStartedActivity();
        System.out.println(next + " " + dict.isFinishing());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.webview);
        System.out.println(shadowOf(web).getLastLoadedUrl());
        page.onBackPressed();
        System.out.println(shadowOf(page).getNextStartedActivity() + " " + page.isFinishing());
    }

    @Test
    public void about() throws Exception {
        AppHost.signPackage();
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        System.out.println(AppHost.visibleText(a.findViewById(R.id.about_us_text).getRootView()));
        TOSActivity t = Robolectric.buildActivity(TOSActivity.class).setup().get();
        System.out.println(AppHost.visibleText(t.findViewById(R.id.about_us_text).getRootView()));
    }
}
