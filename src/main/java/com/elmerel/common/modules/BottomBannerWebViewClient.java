/*
 * WebView client for a bottom banner ad. It notifies adController's load listener when a page
 * finishes and hides the view on a load error. When openInBrowser has been set, it sends one
 * navigation to an external URL.
 */
package com.elmerel.common.modules;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BottomBannerWebViewClient extends WebViewClient {

    /**
     * Must be set before the first page finishes, since onPageFinished reads its loadListener.
     */
    public AdWebView adController;

    // Force page to be opened in a web browser
    private boolean openInBrowser = false;

    // Logging
    private String logTag = "BottomBannerWebViewClient";

    public synchronized void setOpenInBrowser(boolean openInBrowser) {
        this.openInBrowser = openInBrowser;
        Log.d(logTag, "setAdClick. [mOpenActivity='" + this.openInBrowser + "']");
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished (WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("SampleElsAd", "onPageFinished");
        if(adController.loadListener != null) {
            adController.loadListener.execute();
        }
    }

    @Override
    public void onPageStarted (WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * The visibility check means only the first error hides the view, clears the browser flag and
     * logs.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Handle it only if we have not already done so
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
            setOpenInBrowser(false);
            Log.e(this.logTag, description + " URL " + failingUrl);
        }
    }

    /**
     * Returning true stops the WebView from loading the URL itself. The flag is reset after use,
     * so each setOpenInBrowser(true) sends just one link outside.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean result = false;

            // Check if the ad should be opened in a browser
            if (openInBrowser) {
                adController.openExternalUrl(url);
                result = true;
                Log.d(this.logTag, "should open ad in browser. [url='" + url + "'][mOpenActivity='" + openInBrowser + "']");
                // Reset flags for next ad click or fetch
                setOpenInBrowser(false);

            } else {
                Log.d(this.logTag, "don't open ad in browser. [url='" + url + "'][mOpenActivity='" + openInBrowser + "']");
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;

    }
}
