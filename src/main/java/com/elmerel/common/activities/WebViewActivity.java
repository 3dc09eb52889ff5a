/*
 * Shows the URL carried in the launching intent's data in a full-screen WebView. JavaScript is on,
 * pinch zoom works without on-screen controls, and the page is scaled to fit the screen width.
 * Back opens the home screen without animation and closes this one.
 */
package com.elmerel.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.elmerel.common.R;
import com.elmerel.common.constants.CommonTypes;
import com.elmerel.common.modules.Navigator;

public class WebViewActivity extends Activity{

    private WebView webView;

    @Override
    public void onBackPressed() {

        // The no-animation flag is added through the callback, before the home intent is started.
        Navigator.navigateTo(CommonTypes.NavigationAction.HomeActivity, this, new Navigator.IntentCallback() {
            @Override
            public void onIntentReady(Intent navigationIntent) {
                navigationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
        });
        this.finish();
        // Called after finish so the closing transition also has no animation.
        overridePendingTransition(0, 0);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_webview);

        webView = (WebView)findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch-zoom gestures stay enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);

        // Together with the wide viewport, this lays the page out at its wide width and zooms out
        // to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);


        // Requires the intent to carry a data URI.
        webView.loadUrl(getIntent().getData().toString() );
    }
}
